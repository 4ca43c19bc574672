/*
 * Binds reply-to-recording-comment messages through the image binder, in the same way as the
 * like-record image binder. bindHolder stores ids in view tags, and the click overrides read them
 * back after calling super. Item clicks send the recording id to the listener, and avatar clicks
 * open the sender's profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.ReplyRecordCommentModel
import com.lorrenia.quasato.message.case_.MessageRouter

class ReplyRecordCommentImageAdapter(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, ReplyRecordCommentModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: ReplyRecordCommentModel) {
        super.bindHolder(holder, model)
        // Item tag: the commented recording's id; avatar tag: sender's user id
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
    }

    /**
     * The postId passed on is the recording id set on itemView in bindHolder; the click does
     * nothing further if the tag is not a String or the listener is null.
     */
    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.let { postId ->
            listener?.onUserClick(postId)
        }
    }

    /**
     * Skipped when the model has no first user, since the avatar tag is then null.
     */
    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { userId ->
            MessageRouter.openProfile(v.context, userId)
        }
    }
}
