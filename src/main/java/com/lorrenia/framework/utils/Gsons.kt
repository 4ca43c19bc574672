package com.lorrenia.framework.utils

import com.google.gson.Gson

/**
 * Minimal copy (fw-net) of the shared Gson holder: the members the network code calls.
 */
object Gsons {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmStatic
    fun get(): Gson = gson
}
