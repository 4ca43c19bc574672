/*
 * Binds an ask-for-voting-start row. bindData puts the model's actionUrl on the row view and
 * userAvatar on the avatar view as tags, and the two click handlers read those tags back instead
 * of holding the bound item.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.AskVoterStartModel

/**
 * Ask For Voting Start Message
 */
class AskVoterStartBinder(private val listener: MessageListener?) :
    ImageMessageBinder<MessageImageHolder, AskVoterStartModel>() {

    override fun bindData(holder: MessageImageHolder, item: AskVoterStartModel) {
        super.bindData(holder, item)
        holder.itemView.tag = item.actionUrl
        holder.avatarImg.tag = item.userAvatar
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        (view.tag as? String)?.let {
            // A null listener, a null tag or a non-String tag leaves the tap without effect.
            listener?.onAvatarClick(it)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            // The string passed here is the userAvatar value that bindData stored on this view.
            MessageRouter.openProfile(view.context, it)
        }
    }
}
