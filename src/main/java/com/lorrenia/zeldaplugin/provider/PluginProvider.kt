/*
 * Base class for a plugin module that runs its initialize step lazily, once, before the first call
 * is forwarded to its own invoke.
 */
package com.lorrenia.zeldaplugin.provider

import android.net.Uri

abstract class PluginProvider: UriProvider {

    private val application = CredentialStore.application

    @Volatile
    private var initialized = false

    abstract fun onRegister()

    abstract fun initialize()

    /**
     * Double-checked locking on the volatile flag lets only one thread run initialize; if
     * initialize throws, the flag stays false and the next dispatch tries again.
     */
    open fun dispatch(uri: Uri, vararg values: Any?): Any?{
        if(!initialized){
            synchronized(this){
                if(!initialized){
                    initialize()
                    initialized = true
                }
            }
        }
        return invoke(uri, *values)
    }
}
