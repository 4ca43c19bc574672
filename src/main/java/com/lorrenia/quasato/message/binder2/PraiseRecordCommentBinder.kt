/*
 * Binds an image message by putting the recording id on the row view and the first user's id on
 * the avatar; each click handler reads its own tag back to choose what to open.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.PraiseRecordCommentModel

class PraiseRecordCommentBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, PraiseRecordCommentModel>() {
    override fun bindHolder(holder: MessageImageHolder, model: PraiseRecordCommentModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        // If getItemAt(0) yields null, the avatar tag stays null and an avatar click does nothing.
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val recordingId = v.tag as? String
        recordingId?.let { listener?.onUserClick(it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
