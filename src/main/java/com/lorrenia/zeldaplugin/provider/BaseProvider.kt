package com.lorrenia.zeldaplugin.provider

import android.net.Uri

/**
 * Base of a module's plug-in provider: a dispatched uri is answered by call().
 */
abstract class BaseProvider : PluginProvider() {

    override fun onRegister() {}

    override fun initialize() {}

    /**
     * Answers one uri of this module; null when the module has no answer for it.
     */
    open fun call(uri: Uri, vararg params: Any?): Any? = null

    override fun invoke(uri: Uri, vararg values: Any?): Any? = call(uri, *values)
}
