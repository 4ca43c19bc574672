/*
 * Adds profile navigation to the tweet binder by storing the first user's id on the avatar and
 * reading it back on click.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.for_.do_.TweetMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.me.RepostRepostModel
import com.lorrenia.quasato.message.case_.MessageRouter

class RepostRepostItemBinder : TweetMessageBinder<MessageEmptyHolder, RepostRepostModel>() {

    override fun bindItem(holder: MessageEmptyHolder, model: RepostRepostModel) {
        super.bindItem(holder, model)
        // Reassigned every bind; null when getItemAt(0) yields no user, which disables navigation.
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        // Non-String tags fall through after super.
        if (v.tag is String){
            MessageRouter.openProfile(v.context, v.tag as String)
        }
    }
}
