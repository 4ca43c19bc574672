package com.lorrenia.quasato.connect

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter

/**
 * MVP contract for picking contacts to follow, with search, paging and multi-select.
 */
abstract class ContactsContract2 {
    abstract class ContactsPresenter : BasePresenter<ContactsView>() {
        abstract fun loadInitial()
        abstract fun search(keyword: String?)
        abstract fun refresh()
        abstract fun selectContact(userId: String)
        abstract fun loadMore()
        abstract fun clearSelection()
        /**
         * Holds the users chosen so far via selectContact; clearSelection empties it.
         */
        abstract val selectedUsers: ArrayList<FollowFriendAdapter.FollowFriendModel>
    }

    interface ContactsView : Viewer {
        fun showEmptyState()
        fun hideLoading()
        /**
         * When refresh is true the list replaces the shown items; when false it is appended, as
         * after loadMore.
         */
        fun showContacts(users: List<Any>, refresh: Boolean)
        fun showItem(item: Any)
        fun showMessage(message: String)
    }
}
