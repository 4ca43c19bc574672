/*
 * Binds an image message whose only stored data is the model's action URL on the row view; row
 * clicks forward it to the listener, while avatar clicks are ignored.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.EnterShareRankingModel

class EnterShareRankingBinder(private val listener: MessageListener?) : ImageMessageBinder<MessageImageHolder, EnterShareRankingModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: EnterShareRankingModel) {
        super.bindHolder(holder, model)
        // No avatar tag is set here, which matches the empty onAvatarClick below.
        holder.itemView.tag = model.actionUrl
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val actionUrl = v.tag as? String
        // The URL is passed to the listener's onAvatarClick callback, not to onUserClick.
        actionUrl?.let { listener?.onAvatarClick(it) }
    }

    // Avatar clicks do nothing for this message type.
    override fun onAvatarClick(v: View) {
    }
}
