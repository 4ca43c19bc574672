/*
 * Binds SystemEnterShareRankingModel messages through the image binder and turns an item tap into
 * a listener callback carrying the message's action URL. bind stores the URL as the item view's
 * tag and onItemClick reads it back from the tapped view, so a null or non-String tag makes the
 * tap a no-op.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.system.SystemEnterShareRankingModel

class ShareRankingProvider(private val callback: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, SystemEnterShareRankingModel>() {
    override fun bind(holder: MessageImageHolder, model: SystemEnterShareRankingModel) {
        super.bind(holder, model)
        holder.itemView.tag = model.actionUrl
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val tag = v.tag
        if (tag is String) {
            callback?.onAvatarClick(tag)
        }
    }

    override fun onAvatarClick(v: View) {

    }
}
