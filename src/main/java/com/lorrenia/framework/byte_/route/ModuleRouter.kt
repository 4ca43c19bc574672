package com.lorrenia.framework.byte_.route

import android.net.Uri

import com.lorrenia.framework.utils.AppLog

object ModuleRouter : UriHandler {

    private val providers = androidx.collection.ArrayMap<String, ModuleProvider>()

    private const val DEBUG = false

    fun register(moduleProvider: ModuleProvider) {
        // A provider is loaded only the first time its module name is registered
        if (providers.get(moduleProvider.getModuleName()) == null) {
            moduleProvider.load()
        }
        // Re-registering a name replaces the stored provider without calling load on the new one.
        providers.put(moduleProvider.getModuleName(), moduleProvider)
    }

    override fun dispatch(uri: Uri, vararg params: Any?): Any? {
        if (DEBUG) {
            AppLog.debug("uri=$uri")
        }
        val host = uri.host
        if (DEBUG) {
            AppLog.debug("host = $host")
        }
        val provider = providers[host]
        return if (provider != null) {

            if (DEBUG) {
                AppLog.debug("2 params = ${params.joinToString(separator = ",")}")
            }

            provider.dispatch(uri, *params)
        } else {
            null
        }
    }

    fun open(moduleName: String, path: String, vararg params: Any?): Any? {
        if (DEBUG) {
            AppLog.debug("1 params = ${params.joinToString(separator = ",")}")
        }
        val uri = Uri.parse("app://${(moduleName + "/" + path).replace("//", "/")}")
        return dispatch(uri, *params)
    }
}
