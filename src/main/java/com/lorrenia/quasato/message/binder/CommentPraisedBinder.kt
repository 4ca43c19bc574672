/*
 * Binds a comment-praised row. bindData tags the row view with recordingId and the avatar view
 * with the first user's userId; a row tap forwards that recordingId to the listener's onUserClick,
 * and an avatar tap opens the tagged userId's profile through MessageRouter.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.CommentPraisedModel
import com.lorrenia.framework.utils.extensions.CollectionUtils

/**
 * 评论被赞
 */
class CommentPraisedBinder(private val listener: MessageListener?) :
    ImageMessageBinder<MessageImageHolder, CommentPraisedModel>() {
    override fun bindData(holder: MessageImageHolder, item: CommentPraisedModel) {
        super.bindData(holder, item)
        holder.itemView.tag = item.recordingId
        // Writing the tag on every bind, even as null, replaces any value left from an earlier
        // item.
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        (view.tag as? String)?.let {
            // Skipped when the listener is null or the tag is null or not a String.
            listener?.onUserClick(it)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            MessageRouter.openProfile(view.context, it)
        }
    }
}
