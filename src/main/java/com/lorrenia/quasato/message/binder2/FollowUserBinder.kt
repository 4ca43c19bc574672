/*
 * Binds a follow-user row onto a plain message holder. bindHolder tags both the row and the avatar
 * with the first user's id. An item click then opens that user's gift ranking with the fixed
 * argument 2, and an avatar click opens the same user's profile.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.follow.FollowUserModel
import com.lorrenia.quasato.message.case_.MessageRouter

class FollowUserBinder : BaseMessageBinder<MessageEmptyHolder, FollowUserModel>() {
    override fun createHolder(parentView: ViewGroup): MessageEmptyHolder {
        return MessageEmptyHolder(LayoutInflater.from(parentView.context).inflate(R.layout.item_message_type_nothing, parentView, false))
    }

    override fun bindHolder(holder: MessageEmptyHolder, item: FollowUserModel) {
        super.bindHolder(holder, item)
        // Both tags come from the same first entry of userModels; if none is returned, both stay
        // null and neither click navigates.
        holder.itemView.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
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
