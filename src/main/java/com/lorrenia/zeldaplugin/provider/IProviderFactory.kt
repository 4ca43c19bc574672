/*
 * Describes one plugin for ProviderManager, which creates getProviderClass through its no-argument
 * constructor, casts the result to PluginProvider and stores it under getName.
 */
package com.lorrenia.zeldaplugin.provider

interface IProviderFactory {

    fun getProviderClass(): Class<*>

    fun getName(): String
}
