/*
 * Shows the no-content row for a gift-ranking system message. createHolder inflates the layout,
 * and binding is inherited from BaseMessageBinder. Tapping the row runs the base click handling
 * and then opens the star ranking for the signed-in user. Avatar taps do nothing.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.system.SystemEnterGiftRankingModel
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.user.UserManager

class EmptyMessageDelegate : BaseMessageBinder<MessageEmptyHolder, SystemEnterGiftRankingModel>() {

    override fun createHolder(parent: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_message_type_nothing,
                parent,
                false
            )
        )
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // The bound model plays no part here: only the current user id changes between calls, and
        // the two trailing arguments are fixed.
        MessageRouter.openStarRanking(
            v.context,
            UserManager.currentUserId,
            2,
            2
        )
    }

    override fun onAvatarClick(v: View) {
    }
}
