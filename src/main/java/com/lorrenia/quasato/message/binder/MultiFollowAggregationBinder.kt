/*
 * Binds a row that groups several new followers and supplies its own holder, inflated from the
 * item_message_type_nothing layout. A row click opens the followers screen without reading any
 * tag. An avatar click opens the profile whose id bindHolder stored on the avatar, taken from the
 * first user.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.me.MultiFollowAggregationModel

class MultiFollowAggregationBinder() : BaseMessageBinder<MessageEmptyHolder, MultiFollowAggregationModel>() {

    /**
     * attachToRoot is false, so the view gets the parent's layout params but the list does the
     * attaching.
     */
    override fun createHolder(parent: ViewGroup): MessageEmptyHolder = MessageEmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_nothing, parent, false))

    override fun bindHolder(holder: MessageEmptyHolder, model: MultiFollowAggregationModel) {
        super.bindHolder(holder, model)

        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        MessageRouter.openFollowers(v.context)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            MessageRouter.openProfile(v.context, it)
        }
    }
}
