/*
 * Binds a message to a row inflated from item_message_type_nothing and tags both the row and its
 * avatar with the first user's id; a row click opens the star ranking for that id, and an avatar
 * click opens the profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.follow.EnterStarRankingModel

class EnterStarRankingBinder : BaseMessageBinder<MessageEmptyHolder, EnterStarRankingModel>() {

    override fun createHolder(parent: ViewGroup): MessageEmptyHolder {
        // attachToRoot is false, so the parent only supplies layout params and the list adds the
        // view itself.
        return MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))
    }

    override fun bindHolder(holder: MessageEmptyHolder, model: EnterStarRankingModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = model.userModels.getItemAt(0)?.userId
        // Both tags hold the same id, so the row and the avatar differ only in which screen they
        // open.
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val userId = v.tag as? String
        userId?.let { MessageRouter.openStarRanking(v.context, it, 1, 2) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
