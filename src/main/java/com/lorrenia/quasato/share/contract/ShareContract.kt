/*
 * Pairs a list view with its presenter: the view shows loading, empty, error and paged item
 * states, while the presenter drives refresh, loadMore and reset and keeps a LinkedList of share
 * targets toggled by setShareTarget.
 */
package com.lorrenia.quasato.share.contract

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner
import java.util.LinkedList

interface ShareContract {
    interface ShareListView : PresenterHolder<SharePresenter> {
        fun showLoading()
        fun hideLoading()
        fun showEmpty()
        fun showData(data: Any?)
        fun showError(message: String)
        fun showItems(items: List<Any>?, hasMore: Boolean)
        fun setState(isRefreshing: Boolean, isEmpty: Boolean)
    }

    interface SharePresenter : PresenterOwner {
        fun refresh()
        fun loadMore()
        fun reset()
        fun getShareTargets(): LinkedList<String>
        fun setShareTarget(shareTarget: String, selected: Boolean)
    }
}
