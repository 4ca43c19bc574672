/*
 * Defines the view and presenter roles for the collab list screen: the presenter owns paging and
 * tab data and drives the view through its display callbacks.
 */
package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.framework.base.mvp.Viewer

interface CollabContract {
    interface CollabView : Viewer {
        fun finishRefresh()
        fun showList(models: List<Any>)
        fun setTabTitle(tab: CollabInfo)
        fun showError()
        fun showEmpty()
        fun showFailure()
    }

    abstract class BasePresenter : com.lorrenia.framework.base.mvp.BasePresenter<CollabView>() {
        abstract fun refresh()
        abstract fun loadMore()
        abstract fun setTabInfo(tab: CollabInfo)
    }
}
