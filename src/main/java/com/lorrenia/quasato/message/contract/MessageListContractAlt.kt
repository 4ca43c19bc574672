/*
 * Declares a reduced message list contract whose presenter only loads and refreshes data and
 * listens to adapter actions. Its view shows items, toasts, the empty state and an unread count,
 * with no paging or loading states.
 */
package com.lorrenia.quasato.message.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.message.adapter.MessageListAdapter

interface MessageListContractAlt {

    interface MessageListViewAlt : Viewer {
        fun showToast(toast: String?)
        fun showEmpty()
        fun appendItem(data: Any)
        fun showItems(items: List<Any>?)
        fun setUnreadCount(count: Int)
    }

    abstract class MessageListPresenterAlt : BasePresenter<MessageListViewAlt>(), MessageListAdapter.UserActionListener {

        abstract fun loadData()
        abstract fun refresh()

    }
}
