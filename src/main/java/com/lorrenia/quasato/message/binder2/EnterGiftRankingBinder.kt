/*
 * Binds an enter-gift-ranking row onto a plain message holder with no image. Both the row and its
 * avatar carry the first user's id as their tag, so an item click opens that user's gift ranking
 * and an avatar click opens their profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.follow.EnterGiftRankingModel
import com.lorrenia.quasato.message.case_.MessageRouter

class EnterGiftRankingBinder : BaseMessageBinder<MessageEmptyHolder, EnterGiftRankingModel>() {

    override fun createHolder(parentView: ViewGroup): MessageEmptyHolder {
        // Passing the parent with attachToRoot false gives the row its layout params without
        // adding it to the parent here.
        return MessageEmptyHolder(LayoutInflater.from(parentView.context).inflate(R.layout.item_message_type_nothing, parentView, false))
    }

    override fun bindHolder(holder: MessageEmptyHolder, item: EnterGiftRankingModel) {
        super.bindHolder(holder, item)
        holder.itemView.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        // A null tag, left by a row without a first user, skips navigation.
        if (view.tag is String) {
            MessageRouter.openGiftRanking(view.context, view.tag as String, 2)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        if (view.tag is String) {
            MessageRouter.openProfile(view.context, view.tag as String)
        }
    }
}
