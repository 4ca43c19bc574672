package com.lorrenia.framework.router.provider

import android.net.Uri
import com.lorrenia.framework.byte_.route.ModuleProvider

/**
 * A module's handler for ModuleRouter, under the names its implementations use: call answers a
 * path-keyed call, init registers what the module offers, getName is the module key.
 */
interface RouteProvider : ModuleProvider {

    fun call(uri: Uri, vararg params: Any?): Any?

    fun init()

    fun getName(): String

    override fun dispatch(uri: Uri, vararg params: Any?): Any? = call(uri, *params)

    override fun getModuleName(): String = getName()

    override fun load() = init()
}
