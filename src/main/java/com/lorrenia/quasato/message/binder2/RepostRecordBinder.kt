/*
 * Keeps a message's click targets in view tags: bindHolder stores the recording id on the row and
 * the first user's id on the avatar, and the click handlers cast them back to String before
 * acting.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.RepostRecordModel

class RepostRecordBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, RepostRecordModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: RepostRecordModel) {
        // Both tags are reassigned on each bind, so a reused holder carries only the current
        // model's ids.
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val recordingId = v.tag as? String
        recordingId?.let { listener?.onUserClick(it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
