/*
 * Sends a chat item from the launching intent to the selected friends and groups, then shows a
 * success toast and closes the screen. It matches the dialog variant but uses the non-direct send
 * calls and closes through closeView instead of showSuccessDialog.
 */
package com.lorrenia.quasato.share.friend

import android.content.Intent
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.share.ShareManager2

class ChatSharePresenter : BaseFriendShare() {

    private var chatShareBean: ChatShareBean? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        chatShareBean = intent.getParcelableExtra("key_share_chat_share_bean")
    }

    override fun share() {

        // Sends only when at least one friend or group is selected.
        if (mSelectedFriends.size == 0 && mSelectedGroup.size == 0) return
        shareChat()
    }

    private fun shareChat() {
        if (!NetworkUtils2.isNetworkAvailable(App.INSTANCE)) {
            ToastUtils.show(R.string.no_network_toast)
            return
        }

        val shareBean = chatShareBean
        // 分享给指定好友
        if (shareBean != null) {
            // 发送给好友
            if (mSelectedFriends.isNotEmpty()) {
                val users = mFriendModels.filter { mSelectedFriends.contains(it.id) }
                ShareManager2.sendShareToFriends(shareBean, users)
            }
            // 发送给群组
            if (mSelectedGroup.isNotEmpty()) {
                ShareManager2.sendShareToGroups(shareBean, mSelectedGroup.toTypedArray())
            }
            // The toast and close follow the send calls at once, without waiting for any outcome.
            view?.showToast(ResourceUtils.getString(R.string.share_to_friend_success_default))
            view?.closeView()
        } else {
            // A missing bean is reported with the network error string, and nothing is sent.
            view?.showToast(ResourceUtils.getString(R.string.network_error))
        }
    }
}
