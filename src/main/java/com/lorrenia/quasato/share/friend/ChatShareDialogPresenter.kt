/*
 * Shares a chat item read from the launching intent with the friends and groups picked on the
 * share screen, then asks the view to show its success path. setIntent must run before share,
 * because share sends nothing while the bean field is still null. The friend models, selections
 * and view are inherited from BaseFriendShare.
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

class ChatShareDialogPresenter : BaseFriendShare() {

    private var chatShareBean: ChatShareBean? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        chatShareBean = intent.getParcelableExtra("key_share_chat_share_bean")
    }

    override fun share() {

        // A tap with no friend and no group selected does nothing.
        if (mSelectedFriends.size == 0 && mSelectedGroup.size == 0) return
        shareChatWithDialog()
    }

    private fun shareChatWithDialog() {
        if (!NetworkUtils2.isNetworkAvailable(App.INSTANCE)) {
            ToastUtils.show(R.string.no_network_toast)
            return
        }

        val shareBean = chatShareBean

        // 分享给指定好友
        if (shareBean != null) {
            // 发送给好友
            if (mSelectedFriends.isNotEmpty()) {
                // Keeps only the loaded friend models whose id is selected: with three models and
                // ids a and c selected, two users are sent.
                val users = mFriendModels.filter { mSelectedFriends.contains(it.id) }
                ShareManager2.sendShareToUsers(shareBean, users)
            }
            // 发送给群组
            if (mSelectedGroup.isNotEmpty()) {
                ShareManager2.sendShareToGroupsDirect(
                    shareBean,
                    mSelectedGroup.toTypedArray()
                )
            }
            // Success is reported as soon as the send calls return; no result from them is read
            // here.
            val text = ResourceUtils.getString(R.string.share_to_friend_dialog_success_v2)
            view?.showSuccessDialog(text)
        } else {
            view?.showToast(ResourceUtils.getString(R.string.network_error))
        }
    }
}
