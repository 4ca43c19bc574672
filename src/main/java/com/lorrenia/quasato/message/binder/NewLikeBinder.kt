/*
 * Binds a new-like row. The row view is tagged with recordingId and the avatar view with the first
 * user's userId; a row tap sends the recordingId to the listener's onUserClick, while an avatar
 * tap opens the userId's profile through MessageRouter.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.NewLikeModel
import com.lorrenia.framework.utils.extensions.CollectionUtils

/**
 * 新的点赞
 */
class NewLikeBinder(private val listener: MessageListener?) :
    ImageMessageBinder<MessageImageHolder, NewLikeModel>() {
    override fun bindData(holder: MessageImageHolder, item: NewLikeModel) {
        super.bindData(holder, item)
        // Row and avatar views carry separate tags, so each click handler reads only the value
        // meant for it.
        holder.itemView.tag = item.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        (view.tag as? String)?.let {
            // Nothing happens if the listener is null or the tag is not a String.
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
