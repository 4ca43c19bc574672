/*
 * Blocks or unblocks a user from the profile screen and reports the outcome through the profile
 * field view. saveField picks the block or unblock call by status and subscribes an ApiObserver.
 * On success, blocking also removes the private conversation with that user. Both branches then
 * show a toast resource and set the toggle to status, while errors are sent to the view.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.profile.contract.ProfileFieldContract
import com.lorrenia.quasato.user.UserManager

class UserBlockPresenter : ProfileFieldContract.ProfileFieldPresenter() {
    override fun getViewClass(): Class<*> {
        return ProfileFieldContract.ProfileFieldView::class.java
    }

    /**
     * value is the target user's id, sent with the "user_profile" source. status true blocks and
     * false unblocks.
     */
    override fun saveField(value: String, status: Boolean) {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(data: EmptyResponse) {
                if (status) {
                    value?.let {
                        ChatManager.removePrivateConversation(it)
                    }
                    view?.showCount(R.string.block_user_success_toast)
                } else {
                    view?.showCount(R.string.unblock_user_success_toast)
                }
                // The toggle only changes after a successful response, so a failed call leaves it
                // as it was.
                view?.showToggle(status)
            }

            override fun showError(code: Int, errorMessage: String?) {
                // A null error message is shown as an empty string.
                view?.showValue(errorMessage ?: "")
            }

            override fun onDestroy2() {
                view?.showCount(R.string.network_error_toast)
            }

            override fun onFinish() {
            }
        }
        (if (status) {
            UserManager.instance.blockUser("user_profile", value)
        } else {
            UserManager.instance.unblockUser("user_profile", value)
        }).subscribe(observer)
        // Registered so the request is cancelled with the presenter.
        addDisposable(observer.disposable)
    }
}
