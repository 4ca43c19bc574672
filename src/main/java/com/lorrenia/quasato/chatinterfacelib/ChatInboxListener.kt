package com.lorrenia.quasato.chatinterfacelib

/**
 * Callbacks from the inbox fragment returned by newInboxFragment.
 */
interface ChatInboxListener {
    fun onRefreshRequested()
    fun onLoadMoreRequested()
    fun onRetryRequested()
    fun onConversationsChanged()
    fun onRequestsChanged()
}
