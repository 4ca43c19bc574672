/*
 * Sends invitations to the checked individual friends through ShareHelper.inviteUsers and ignores
 * any selected groups. isSending blocks repeat taps until the request finishes. On success a toast
 * is shown and the view closes; on failure the view stays open so the user can try again.
 */
package com.lorrenia.quasato.share.friend

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.ShareTracker

class RecordingFriendShare : BaseFriendShare() {
    override fun share() {
        if (mSelectedFriends.isEmpty()) {
            return
        }
        val selectedFriends = mSelectedFriends.toTypedArray()
        if (isSending) {
            return
        }
        isSending = true
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                view?.showToast(ResourceUtils.getString(R.string.share_to_friend_success_default))
                view?.closeView()
            }

            override fun onFinish() {
                isSending = false
            }

            override fun showError(code: Int, message: String) {
                view?.showToast(message)
            }

            override fun onDestroy2() {
                view?.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        ShareHelper.inviteUsers(selectedFriends).subscribe(observer)
        addDisposable(observer.disposable)
        // The count is tracked as soon as the request is started, before any result is known.
        ShareTracker.trackShareToFriendCount(selectedFriends.size)
    }
}
