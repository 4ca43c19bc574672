/*
 * Binds a pick-vocal row through the tweet-image binder and adds avatar navigation. The avatar is
 * tagged with the first user's id at bind time, and onAvatarClick reads that tag back to open the
 * profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.for_.do_.TweetImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.me.PickVocalModel
import com.lorrenia.quasato.message.case_.MessageRouter

class PickVocalDelegate : TweetImageMessageBinder<MessageImageHolder, PickVocalModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: PickVocalModel) {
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
