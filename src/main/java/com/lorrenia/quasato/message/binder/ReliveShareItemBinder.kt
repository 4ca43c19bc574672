/*
 * Binds an image row with two tags. The row's recording id is forwarded to the optional listener
 * when the row is clicked, and the first user's id on the avatar opens a profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.ReliveShareModel
import com.lorrenia.quasato.message.case_.MessageRouter

class ReliveShareItemBinder constructor(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, ReliveShareModel>() {

    override fun bindItem(holder: MessageImageHolder, model: ReliveShareModel) {
        super.bindItem(holder, model)
        // Set on every bind so that reused holders reflect the current recording.
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // Forwards the recording id to onUserClick only when the tag is a String and a listener
        // exists.
        if (v.tag is String) {
            listener?.onUserClick(v.tag as String)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        if (v.tag is String) {
            MessageRouter.openProfile(v.context, v.tag as String)
        }
    }
}
