/*
 * Binds a video like row on the image tweet base binder, storing the first user's userId as the
 * avatar view's tag so that an avatar tap can open that profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.TweetImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.LikeVideoModel
import com.lorrenia.framework.utils.extensions.CollectionUtils

class LikeVideoBinder : TweetImageMessageBinder<MessageImageHolder, LikeVideoModel>() {

    override fun bindData(holder: MessageImageHolder, item: LikeVideoModel) {
        super.bindData(holder, item)
        // If getItemAt yields null, the tag becomes null and the cast in onAvatarClick stops the
        // tap.
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        (view.tag as? String)?.let {
            MessageRouter.openProfile(view.context, it)
        }
    }
}
