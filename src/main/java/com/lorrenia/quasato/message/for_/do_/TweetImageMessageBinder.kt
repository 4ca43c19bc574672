package com.lorrenia.quasato.message.for_.do_

import android.view.ViewGroup
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.base.BaseTweetImageMessageModel

/**
 * A message row about a post with a picture: the post's cover on the right, the row tagged with
 * the post's link.
 */
abstract class TweetImageMessageBinder<VH : MessageImageHolder, M : BaseTweetImageMessageModel> : TweetMessageBinder<VH, M>() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup): VH =
            MessageImageHolder(inflate(parent, R.layout.item_message_type_image)) as VH

    override fun bind(holder: VH, model: M) {
        super.bind(holder, model)
        GlideSdk.getRequestManager(holder.context).load(model.image).into(holder.coverImg)
    }
}
