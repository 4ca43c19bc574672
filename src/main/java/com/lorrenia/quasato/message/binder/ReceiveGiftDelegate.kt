/*
 * Binds a received-gift row into an image-style holder and routes its taps. Binding tags the
 * avatar with the first user's id and the row with the recording id; the click handlers read those
 * tags back as Strings and skip the action when a tag is null.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.ReceiveGiftModel
import com.lorrenia.quasato.message.case_.MessageRouter

class ReceiveGiftDelegate(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, ReceiveGiftModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: ReceiveGiftModel) {
        super.bindHolder(holder, model)
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        holder.itemView.tag = model.recordingId
    }

    /**
     * The row tag is the recording id, which is what reaches the listener's onUserClick; a null
     * listener means nothing happens.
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
