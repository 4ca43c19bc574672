package com.lorrenia.quasato.general.fragment

/**
 * A page that reloads its content when its host is pulled to refresh.
 */
interface RefreshableFragment {
    fun refresh(showLoading: Boolean)
}
