/*
 * Binds an image message by tagging the row view with its recording id and the avatar with the
 * first user's id, so the click handlers can act without holding the model.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.EnterBestSoloModel

class EnterBestSoloBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, EnterBestSoloModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: EnterBestSoloModel) {
        super.bindHolder(holder, model)
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
        // This is rewritten on every bind, so a reused holder never keeps the previous model's id.
        holder.itemView.tag = model.recordingId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // A null or non-String tag skips the listener call entirely.
        val recordingId = v.tag as? String
        recordingId?.let { listener?.onUserClick(it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
