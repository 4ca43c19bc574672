package com.lorrenia.quasato.general.listener

/**
 * A page that the host can scroll back to its top and refresh, e.g. when its tab is tapped again.
 */
interface ScrollToTopRefreshListener {
    fun scrollToTopAndRefresh(isRefreshing: Boolean = true)
}
