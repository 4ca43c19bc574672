/*
 * Reads and writes the gold balance through AppProxy, with writes synchronized, and gives the user
 * id as token, or empty when it is absent.
 */
package com.lorrenia.quasato.purchase.helper

import com.lorrenia.framework.router.AppRouter as AppProxy

/**
 * 金币的缓存和更新
 *
 */
object GoldHelper {

    @set:Synchronized
    var gold: Long
        get() = AppProxy.getGold()
        set(value) {
            AppProxy.setGold(value)
        }

    val token: String
        get() = AppProxy.getUserId() ?: ""
}
