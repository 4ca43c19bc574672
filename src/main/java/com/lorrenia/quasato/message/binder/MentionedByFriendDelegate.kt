/*
 * Binds a mention-by-friend row into an image-style holder. Binding tags the row with the
 * recording id and the avatar with the first user's id, and the two click handlers read those tags
 * back, so the row tap reaches the listener while the avatar tap opens a profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.MentionedByFriendModel
import com.lorrenia.quasato.message.case_.MessageRouter

class MentionedByFriendDelegate(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, MentionedByFriendModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: MentionedByFriendModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
    }

    /**
     * The row tag here is the recording id, which is what reaches onUserClick; nothing is sent if
     * the listener is null.
     */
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
