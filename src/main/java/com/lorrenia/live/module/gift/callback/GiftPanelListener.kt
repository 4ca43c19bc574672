/*
 * Callback pair for refreshing a gift panel and reacting to its closing.
 */
package com.lorrenia.live.module.gift.callback

interface GiftPanelListener {
    fun onRefresh()
    fun onPanelClosed()
}
