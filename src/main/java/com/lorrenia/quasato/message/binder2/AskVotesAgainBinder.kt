/*
 * Shows an image message and keeps the ids its clicks need as view tags: bindHolder writes them,
 * and the click handlers read them back with a String cast, so a missing tag makes a click do
 * nothing.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.AskVotesAgainModel

class AskVotesAgainBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, AskVotesAgainModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: AskVotesAgainModel) {
        super.bindHolder(holder, model)
        // The tag is null when getItemAt(0) yields no user, and onAvatarClick then opens nothing.
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
        holder.itemView.tag = model.recordingId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // Hands the recording id to the listener's onUserClick; nothing happens if the listener is
        // null.
        val recordingId = v.tag as? String
        recordingId?.let { listener?.onUserClick(it)  }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
