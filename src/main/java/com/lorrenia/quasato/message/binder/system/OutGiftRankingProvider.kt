/*
 * Renders SystemOutGiftRankingModel messages with the empty item layout. An item tap runs the base
 * click handling and then routes to the star ranking for the current user, and an avatar tap is
 * ignored.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.system.SystemOutGiftRankingModel
import com.lorrenia.quasato.user.UserManager

class OutGiftRankingProvider : BaseMessageBinder<MessageEmptyHolder, SystemOutGiftRankingModel>() {
    override fun createHolder(parent: ViewGroup): MessageEmptyHolder = MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // This call differs from the other ranking providers only in passing 2 as the first fixed
        // argument instead of 1.
        MessageRouter.openStarRanking(v.context, UserManager.currentUserId, 2, 2)
    }

    override fun onAvatarClick(v: View) {

    }
}
