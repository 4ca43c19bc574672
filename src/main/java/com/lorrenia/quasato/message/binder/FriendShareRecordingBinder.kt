/*
 * Binds a shared-recording message row and carries two ids in view tags from bind to click: the
 * recording id on the whole row and the first user's id on the avatar. A row click hands the
 * recording id to the optional listener's onUserClick, and an avatar click opens that user's
 * profile through MessageRouter.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.FriendShareRecordingModel

class FriendShareRecordingBinder(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, FriendShareRecordingModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: FriendShareRecordingModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.let {
            // When no listener was passed in, a row click only runs super.
            listener?.onUserClick(it)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            MessageRouter.openProfile(v.context, it)
        }
    }

}
