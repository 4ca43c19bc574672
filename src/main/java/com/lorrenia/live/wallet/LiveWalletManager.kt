package com.lorrenia.live.wallet

/**
 * The user's gold balance held by the app module for the other modules (AppRouter's /getGold and
 * /setGold): the value the purchase and gift screens last learned from the server, 0 until then.
 */
object LiveWalletManager {

    @Volatile
    private var gold = 0L

    fun getGold(): Long = gold

    fun setGold(value: Long) {
        gold = value
    }
}
