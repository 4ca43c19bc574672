/*
 * Shared call contract for ProviderManager and each PluginProvider: the URI picks the target and
 * values carry its arguments.
 */
package com.lorrenia.zeldaplugin.provider

import android.net.Uri

interface UriProvider{
    fun invoke(uri: Uri, vararg values: Any?): Any?
}
