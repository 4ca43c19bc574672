/*
 * Contract for a module that ModuleRouter loads once and then routes URIs to.
 */
package com.lorrenia.framework.byte_.route

interface ModuleProvider : UriHandler {
    fun getModuleName(): String
    fun load()
}
