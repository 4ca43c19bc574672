/*
 * Keeps one PluginProvider per module name and routes URI calls to it. loadPlugin builds a
 * provider from a factory class found by name, and invoke picks the provider by the URI host, so a
 * module must be loaded before it can be called.
 */
package com.lorrenia.zeldaplugin.provider

import android.net.Uri
import android.util.Log
import androidx.collection.ArrayMap

object ProviderManager: UriProvider{


    private val providers = ArrayMap<String, PluginProvider>()

    fun loadPlugin(pluginName: String) {

        try {
            // The factory is found by name, so ktvlib resolves to ZPlugin_ktvlib; any failure,
            // including a missing class or a failed cast, is logged and swallowed.
            val factoryClazz = Class.forName("com.lorrenia.zeldaplugin.provider.plugins.ZPlugin_${pluginName}")
            val factory = factoryClazz.newInstance() as IProviderFactory

            val provider = factory.getProviderClass().newInstance() as PluginProvider

            // onRegister runs only for the first provider stored under a name; a repeat load
            // stores the new instance without calling its onRegister.
            if(providers[factory.getName()] == null) {
                provider.onRegister()
            }

            providers[factory.getName()] = provider

        } catch (ex: Throwable) {
            Log.e("Zelda", "load error", ex)
        }
    }

    override fun invoke(uri: Uri, vararg values: Any?): Any? {
        val moduleName = uri.host
        val provider = providers[moduleName]
        // Returns null when no provider is registered for the host.
        return provider?.dispatch(uri, *values)
    }


    fun invokeModule(moduleName: String, path: String, vararg values: Any?): Any?{
        val fullPath = "${moduleName}/${path}".replace("//", "/")
        return invoke(Uri.parse("app://${fullPath}"), *values)
    }

}
