/*
 * Declares the view and presenter contract for a paged message list. The presenter also listens to
 * adapter user actions, drives paging through loadMore and refresh through requestRefresh and
 * onRefreshResult. The view exposes loading, retry, empty, network-error, refreshing and paging
 * states, and item insertion and removal.
 */
package com.lorrenia.quasato.message.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.message.adapter.MessageListAdapter

interface MessageListContract {

  interface MessageListView : Viewer {

    fun removeItem(position: Int)

    fun showToast(toast: String?)

    fun showRetry()

    fun showEmpty()

    fun showResult(result: Boolean, msg: String)

    fun showContent()

    fun showLoading()

    fun setLoadingMore(loading: Boolean)

    fun setHasMore(hasMore: Boolean)

    fun showNetworkError()

    fun setRefreshing4(refreshing: Boolean)

    fun hideLoading()

    fun appendItem(data: Any)

    fun showItems(items: List<Any>?)

  }

  abstract class MessageListPresenter : BasePresenter<MessageListView>(), MessageListAdapter.UserActionListener {

    /**
     * Default no-op, so implementations need not handle ad clicks.
     */
    override fun onAdClick(position: Int) {

    }

    abstract fun loadMore()

    /** Loads the first page again; pullToRefresh is true when the user pulled the list. */
    abstract fun requestRefresh(pullToRefresh: Boolean)

    abstract fun onRefreshResult(isSucess: Boolean)

  }
}
