/*
 * Sets the contract between the blocked-user screen and its presenter. The presenter loads and
 * pages the list and unblocks in two calls, unblockUser then confirmUnblock, which takes no user.
 * The view renders rows, loading, error, toasts and the confirmation prompt.
 */
package com.lorrenia.quasato.profile.blocklist

import com.lorrenia.framework.base.mvp.Viewer

class BlockUserContract {
    abstract class Presenter : com.lorrenia.framework.base.mvp.BasePresenter<View2>() {
        abstract fun loadData()
        abstract fun loadMore()
        abstract fun unblockUser(users: BlockedUserAdapter.Model)
        abstract fun confirmUnblock()
    }

    interface View2 : Viewer {
        fun showBlockedUsers(users: List<Any>)
        fun showToastRes(stringId: Int?)
        fun showUnblockConfirm(userName: String?)
        fun showLoading()
        fun hideLoading()
        fun showErrorState()
    }
}
