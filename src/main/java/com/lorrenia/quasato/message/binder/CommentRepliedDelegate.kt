/*
 * Binds a comment-replied message row into an image-style holder and turns taps into navigation.
 * Binding stores the first user's id on the avatar and the recording id on the row, and each click
 * handler reads its view's tag back as a String, so a null tag makes the tap do nothing.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.CommentRepliedModel
import com.lorrenia.quasato.message.case_.MessageRouter

class CommentRepliedDelegate(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, CommentRepliedModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: CommentRepliedModel) {
        super.bindHolder(holder, model)
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        // onItemClick passes this recording id to the listener's onUserClick, and does nothing
        // when the listener is null.
        holder.itemView.tag = model.recordingId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.apply {
            listener?.onUserClick(this)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.apply {
            MessageRouter.openProfile(v.context, this)
        }
    }
}
