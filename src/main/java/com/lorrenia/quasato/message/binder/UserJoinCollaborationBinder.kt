/*
 * Binds a row saying that a user joined a collaboration. bindHolder stores the recording id on the
 * row and the first user's id on the avatar. A row click passes the recording id to the optional
 * listener's onUserClick, and an avatar click opens that user's profile through MessageRouter.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.UserJoinCollaborationModel

class UserJoinCollaborationBinder(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, UserJoinCollaborationModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: UserJoinCollaborationModel) {
        super.bindHolder(holder, model)

        holder.itemView.tag = model.recordingId

        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.let {
            // Without a listener, a row click only runs super.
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
