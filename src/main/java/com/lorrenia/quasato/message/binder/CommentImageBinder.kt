/*
 * Binds a comment-with-image row and opens a profile when its avatar is tapped; the userId to open
 * travels from bindData to onAvatarClick as the avatar view's tag.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.TweetImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.CommentImageModel
import com.lorrenia.framework.utils.extensions.CollectionUtils

/**
 * 评论图片
 */
class CommentImageBinder : TweetImageMessageBinder<MessageImageHolder, CommentImageModel>() {
    override fun bindData(holder: MessageImageHolder, item: CommentImageModel) {
        super.bindData(holder, item)
        // Only the first user in userModels is used; when getItemAt yields null the tag is set to
        // null, so a later avatar tap opens nothing.
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            MessageRouter.openProfile(view.context, it)
        }
    }
}
