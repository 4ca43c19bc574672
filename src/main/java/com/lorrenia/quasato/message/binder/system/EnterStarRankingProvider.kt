/*
 * Gives SystemEnterStarRankingModel messages a holder built from the empty item layout. An item
 * tap first runs the base click handling and then asks MessageRouter to open the star ranking for
 * the current user, while avatar taps are ignored.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.system.SystemEnterStarRankingModel
import com.lorrenia.quasato.user.UserManager

class EnterStarRankingProvider : BaseMessageBinder<MessageEmptyHolder, SystemEnterStarRankingModel>() {
    override fun createHolder(parent: ViewGroup): MessageEmptyHolder = MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // The fixed arguments 1 and 2 match OutStarRankingProvider, so both message types make the
        // identical router call.
        MessageRouter.openStarRanking(v.context, UserManager.currentUserId, 1, 2)
    }

    override fun onAvatarClick(v: View) {

    }
}
