/*
 * Defines the contract between the share screen and its presenters: the view shows lists, errors,
 * progress and results, and each presenter loads friends, tracks checks, shares and retries.
 */
package com.lorrenia.quasato.share.friend

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface ShareToFriendsContract {

    interface ShareFriendsView : Viewer {
        fun showFriends(models: List<Any>, isHaveMore: Boolean)
        fun showError(message: String?)
        fun updateItem(model: Any)
        fun setButtonText(text: String?)
        fun showLoading()
        fun hideLoading()
        fun showToast(text: String?)
        fun closeView()
        fun showSuccessDialog(dialogContent: String)
    }

    abstract class SharePresenter : BasePresenter<ShareFriendsView>() {
        /**
         * Names ShareFriendsView as this presenter's view type.
         */
        override fun getViewClass(): Class<*>? {
            return ShareToFriendsContract.ShareFriendsView::class.java
        }

        abstract fun loadFriends()
        abstract fun share()
        abstract fun onFriendChecked(id: String, isGroup: Boolean, isChecked: Boolean)
        /**
         * The activity calls this when the list asks for its next page.
         */
        abstract fun retry()
    }
}
