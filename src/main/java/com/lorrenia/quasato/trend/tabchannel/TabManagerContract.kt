/*
 * Pairs the tab editor's view, which shows a mixed list of tabs and header markers and can close,
 * with its presenter.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner

interface TabManagerContract {
    interface TabManagerView : PresenterHolder<TabManagerPresenter> {
        fun showTabs(tabs: List<Any>)
        fun close()
    }
    interface TabManagerPresenter : PresenterOwner {

    }
}
