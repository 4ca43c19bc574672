/*
 * Binds a comment-repost row through the tweet-style binder and adds avatar navigation. Only the
 * avatar gets a tag here: the first user's id, which onAvatarClick reads back to open that
 * profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.for_.do_.TweetMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.me.CommentRepostModel
import com.lorrenia.quasato.message.case_.MessageRouter

class CommentRepostDelegate : TweetMessageBinder<MessageEmptyHolder, CommentRepostModel>() {

    override fun bindHolder(holder: MessageEmptyHolder, model: CommentRepostModel) {
        super.bindHolder(holder, model)
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.apply {
            MessageRouter.openProfile(v.context, this)
        }
    }
}
