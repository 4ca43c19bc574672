/*
 * Shares a chat recording to the checked friends and groups. setIntent takes the recording bean
 * from the intent and picks the button label. share() hands off to shareToSelected, which sends
 * right away when the bean is known. Otherwise it first fetches the recording by recordingId,
 * builds the bean from the fetched details and calls itself again. isSending spans that fetch, so
 * one tap leads to at most one send.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.model.ShareType

class ChatRecordingShare : BaseFriendShare() {

    /**
     * Null until the intent supplies it or a fetch builds it. Once set, later shares send without
     * fetching.
     */
    var chatRecording: ChatRecordingBean? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        chatRecording = intent.getParcelableExtra<ChatRecordingBean>("key_share_chat_recording_bean")
        // A recordingType of 1 gets the plain share label. Any other type, or a missing bean, gets
        // the invite label.
        if (chatRecording?.recordingType == 1) {
            view?.setButtonText(ResourceUtils.getString(R.string.SHARE))
        } else {
            view?.setButtonText(ResourceUtils.getString(R.string.share_to_friend_share_button_invite))
        }
    }

    override fun share() {
        // With nothing checked, no fetch or send happens.
        if (mSelectedFriends.isEmpty() && mSelectedGroup.isEmpty()) return
        // The merged array, friends first and then groups, is only passed along to the recursive
        // call. The send branch reads the two selection lists directly.
        val selectedFriends = mutableListOf<String>().apply {
            addAll(mSelectedFriends)
            addAll(mSelectedGroup)
        }.toTypedArray()
        // Guards against a second tap while a fetch is still in flight; the flag is cleared once
        // the bean exists and the send starts, or when the fetch fails.
        if (isSending) {
            return
        }
        isSending = true
        shareToSelected(selectedFriends)
    }

    private fun shareToSelected(selectedFriends: Array<String>) {
        val chatRecording = this.chatRecording
        if (chatRecording != null) {
            isSending = false
            if (mSelectedFriends.isNotEmpty()) {
                // Friends are sent as FriendModel objects looked up in mFriendModels, so a
                // selected id with no loaded model is left out. Groups are sent as plain ids.
                ShareManager2.sendRecordingToFriends(chatRecording, mFriendModels.filter {
                    mSelectedFriends.contains(it.id)
                })
            }
            if (mSelectedGroup.isNotEmpty()) {
                ShareManager2.sendRecordingToGroups(chatRecording, mSelectedGroup.toTypedArray())
            }
            // The dialog is shown right after the send calls return, and the group and friend
            // sends both lead to this one dialog.
            view?.showSuccessDialog(ResourceUtils.getString(R.string.share_to_friend_dialog_success))
        } else {
            // On a failed or incomplete fetch isSending is cleared, so a later share tap can try
            // again.
            view?.showLoading()
            // The recording details are fetched first, then the share is retried with them
            val observer = object : ApiObserver<Recordings>() {
                override fun onSuccess(model: Recordings) {
                    val user = model.user
                    val recording = model.recording
                    val song = model.song
                    if (user != null && recording != null && song != null) {
                        this@ChatRecordingShare.chatRecording = ChatRecordingBean().apply {
                            this.userId = user.userID
                            this.avatar = user.avatar
                            this.stageName = user.stageName
                            this.isVerified = user.isBlueVerify
                            this.verifiedInfoModel = user.verifiedInfo
                            this.coverUrl = recording.cover_image
                            this.songName = song.title
                            this.shareDesc = recording.recording_desc
                            this.recordingId = recording.id
                            // A collab invite becomes type 2 and anything else type 1, matching
                            // the label rule in setIntent.
                            this.recordingType = if (recording.isCollabInvite) {
                                2
                            } else {
                                1
                            }
                        }
                        // chatRecording is now non-null, so this second call takes the send
                        // branch, which clears isSending.
                        shareToSelected(selectedFriends)
                    } else {
                        isSending = false
                        view?.showToast(ResourceUtils.getFormattedString(R.string.share_fail, ShareType.TYPE_FRIEND.type))
                    }
                }

                override fun showError(code: Int, message: String) {
                    isSending = false
                    view?.showToast(ResourceUtils.getFormattedString(R.string.share_fail, ShareType.TYPE_FRIEND.type))
                }

                override fun onFinish() {
                    view?.hideLoading()
                }

                override fun onDestroy2() {
                    isSending = false
                    view?.showToast(ResourceUtils.getString(R.string.no_network_toast))
                }
            }
            // recordingId comes from the base setIntent. The loading indicator is hidden in
            // onFinish.
            mHttpClient.getRecordingRx(recordingId).subscribe(observer)
            addDisposable(observer.disposable)
        }
    }
}
