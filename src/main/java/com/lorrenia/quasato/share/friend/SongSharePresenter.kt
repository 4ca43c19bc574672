/*
 * Sends a recording invite to the selected friends for song sharing and ignores repeated taps
 * through the inherited isSending flag. share filters the loaded friends by selection and passes
 * them to toFriendEntities, which starts the request. The observer tracks the result, shows a
 * toast, closes the view on success and clears the flag when the request finishes.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.model.FriendModel

class SongSharePresenter : BaseFriendShare() {

    /**
     * Read from the intent in setIntent and used here only for result tracking.
     */
    var songId: String? = null
        private set

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        songId = intent.getStringExtra("key_song_id")
    }

    override fun share() {
        // Groups are not checked here, so a selection of groups alone sends nothing.
        if (mSelectedFriends.size == 0) {
            return
        }
        // A second tap while a request is in flight is ignored until onFinish resets the flag.
        if (isSending) return
        isSending = true
        val selectFriend = mFriendModels.filter { mSelectedFriends.contains(it.id) }
        toFriendEntities(selectFriend)
    }

    private fun toFriendEntities(list: List<FriendModel>) {
        // Returns before the observer exists, so onFinish never runs; the flag is cleared here instead.
        // Later share taps can then retry.
        if (recordingId.isNullOrEmpty()) {
            isSending = false
            view?.showToast(ResourceUtils.getString(R.string.network_error))
            return
        }
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                ShareTracker.trackShareResult(recordingId, songId, true)
                view?.showToast(ResourceUtils.getString(R.string.share_to_friend_success_default))
                view?.closeView()
            }

            override fun onFinish() {
                isSending = false
            }

            override fun showError(code: Int, message: String) {
                ShareTracker.trackShareResult(recordingId, songId, false)
                view?.showToast(message)
            }

            override fun onNetError() {
                ShareTracker.trackShareResult(recordingId, songId, false)
                view?.showToast(ResourceUtils.getString(R.string.network_error))
            }
        }
        // recordingId is non-empty here because of the check above.
        ShareManager2.inviteFriendsToRecording(recordingId!!, ShareKeys.typeOne, list)
            .subscribe(observer)
        // Registers the request's disposable with the presenter.
        addDisposable(observer.getDisposable())
    }
}
