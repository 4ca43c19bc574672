/*
 * Binds a comment-video message row on top of the tweet-image base binder and adds only avatar
 * handling: bindHolder stores the first user's id as the avatar's tag, and an avatar click opens
 * that user's profile through MessageRouter.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.TweetImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.CommentVideoModel

class CommentVideoBinder() : TweetImageMessageBinder<MessageImageHolder, CommentVideoModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: CommentVideoModel) {
        super.bindHolder(holder, model)
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            MessageRouter.openProfile(v.context, it)
        }
    }


}
