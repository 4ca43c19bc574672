/*
 * Binds a text like row: bindData tags the avatar view with the first liking user's userId, and
 * onAvatarClick reads that tag to open the profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.TweetMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.me.LikeTextModel
import com.lorrenia.framework.utils.extensions.CollectionUtils

/**
 * 点赞文字
 */
class LikeTextBinder : TweetMessageBinder<MessageEmptyHolder, LikeTextModel>() {

    override fun bindData(holder: MessageEmptyHolder, item: LikeTextModel) {
        super.bindData(holder, item)
        // A null result from getItemAt still overwrites the tag, so an earlier item's userId
        // cannot carry over to this row.
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            MessageRouter.openProfile(view.context, it)
        }
    }
}
