package com.lorrenia.quasato.message.for_.do_

import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.base.BaseTweetMessageModel

/**
 * A message row about a post: the avatar and the text, the row tagged with the post's link.
 */
abstract class TweetMessageBinder<VH : MessageEmptyHolder, M : BaseTweetMessageModel> : BaseMessageBinder<VH, M>() {

    override fun bind(holder: VH, model: M) {
        super.bind(holder, model)
        holder.itemView.tag = model.actionUrl
    }
}
