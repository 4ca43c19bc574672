/*
 * Tags the row view with the recording id and the avatar with the first listed user's id during
 * bindHolder, then turns those tags into actions on click.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.ReplyCommentAggregationModel

class ReplyCommentAggregationBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, ReplyCommentAggregationModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: ReplyCommentAggregationModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val recordingId = v.tag as? String
        // Row clicks send the recording id to the listener's onUserClick; a null listener or tag
        // means no call.
        recordingId?.let { listener?.onUserClick(it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        // MessageRouter opens the profile for the avatar's user id using the clicked view's
        // context.
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
