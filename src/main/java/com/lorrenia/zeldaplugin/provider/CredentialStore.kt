package com.lorrenia.zeldaplugin.provider

import android.app.Application

/**
 * Holds the application for the plug-in providers; the app sets it at start before any plug-in
 * is loaded (PluginProvider reads it when a provider is made).
 */
object CredentialStore {
    @JvmStatic
    var application: Application? = null
}
