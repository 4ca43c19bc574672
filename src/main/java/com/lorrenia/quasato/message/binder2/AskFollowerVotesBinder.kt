/*
 * Binds an ask-follower-votes row onto an image holder and turns its clicks into navigation.
 * bindHolder stores the recording id on the row and the first user's id on the avatar. The click
 * handlers read those tags back, so clicks act only on a bound row.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.AskFollowerVotesModel
import com.lorrenia.quasato.message.case_.MessageRouter

class AskFollowerVotesBinder(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, AskFollowerVotesModel>() {

    override fun bindHolder(holder: MessageImageHolder, item: AskFollowerVotesModel) {
        super.bindHolder(holder, item)
        holder.itemView.tag = item.recordingId
        // If getItemAt yields no user, the tag stays null and avatar clicks open nothing.
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        if (view.tag is String) {
            listener?.onUserClick(view.tag as String)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        if (view.tag is String) {
            MessageRouter.openProfile(view.context, view.tag as String)
        }
    }
}
