/*
 * Binds a text-only comment row, held by MessageEmptyHolder rather than an image holder, and opens
 * the profile whose userId bindData stored as the avatar view's tag.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.TweetMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.me.CommentTextModel
import com.lorrenia.framework.utils.extensions.CollectionUtils

/**
 * 评论文字
 */
class CommentTextBinder : TweetMessageBinder<MessageEmptyHolder, CommentTextModel>() {

    override fun bindData(holder: MessageEmptyHolder, item: CommentTextModel) {
        super.bindData(holder, item)
        // Only the first entry of userModels counts; a null result sets the tag to null, so avatar
        // taps then do nothing.
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            MessageRouter.openProfile(view.context, it)
        }
    }
}
