/*
 * Binds a message row for a comment on the user's recording to a MessageImageHolder. The row
 * carries the recording id and the avatar carries the first user's id, and taps on each are routed
 * from those tags.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.RecordingCommentedModel

/**
 * 消息-有人在你的录音下评论-适合 {@link  RecordingCommentedModel}
 */
class RecordingCommentedBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, RecordingCommentedModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: RecordingCommentedModel) {
        super.bindHolder(holder, model)
        // An item tap hands this id to the listener's onUserClick, not to MessageRouter; nothing
        // happens when the listener is null or the id is not a String.
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val tag = v.tag
        if (tag is String) {
            listener?.onUserClick(tag)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val tag = v.tag
        if (tag is String) {
            MessageRouter.openProfile(v.context, tag)
        }
    }
}
