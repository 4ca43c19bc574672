/*
 * Binds an ask-for-voting-progress row and routes its taps. bindData stores strings from the model
 * as view tags, and each click handler reads the tapped view's tag back, so a click acts only
 * after a bind has set that tag.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.AskVoterProgressModel

/**
 * Ask For Voting Progress Message
 */
class AskVoterProgressBinder(private val listener: MessageListener?) :
    ImageMessageBinder<MessageImageHolder, AskVoterProgressModel>() {

    override fun bindData(holder: MessageImageHolder, item: AskVoterProgressModel) {
        super.bindData(holder, item)
        holder.itemView.tag = item.actionUrl
        holder.avatarImg.tag = item.userAvatar
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        (view.tag as? String)?.let {
            // This call is skipped when the tag is null or not a String, or when the listener is
            // null; the row's actionUrl is what gets passed.
            listener?.onAvatarClick(it)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            MessageRouter.openProfile(view.context, it)
        }
    }
}
