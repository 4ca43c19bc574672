/*
 * Binds a single-gift row, which shows a recording cover image and a container of gifts and reacts
 * to avatar and cover clicks. createHolder builds the holder and wires the cover click once.
 * bindHolder casts to the single-gift types and fills in the tags, the cover image and the gifts.
 * Each click handler reads its view's tag at click time, so a reused holder acts on the row it was
 * last bound to.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.holder.MessageSingleGiftHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.SingleGiftModel
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.message.case_.MessageRouter

/**
 * Items are SingleGiftModel rows, and binding casts them to SingleGiftModel, so this binder must
 * only receive single-gift items.
 */
class SingleGiftBinder(val listener: MessageListAdapter.MessageListener?) : BaseMessageBinder<MessageEmptyHolder, SingleGiftModel>() {

    override fun createHolder(parentView: ViewGroup): MessageEmptyHolder {
        // The cast to MessageEmptyHolder here and the cast back to MessageSingleGiftHolder in
        // bindHolder both rely on holders coming only from createSingleGiftHolder.
        return createSingleGiftHolder(parentView) as MessageEmptyHolder
    }

    // Holders and items of this binder are always the single-gift types.
    override fun bindHolder(holder: MessageEmptyHolder, item: SingleGiftModel) {
        bindSingleGift(holder as MessageSingleGiftHolder, item as SingleGiftModel)
    }

    fun createSingleGiftHolder(parentView: ViewGroup): MessageSingleGiftHolder {
        val holder = MessageSingleGiftHolder(LayoutInflater.from(parentView.context).inflate(R.layout.item_message_type_single_gift, parentView, false))
        // The listener is set once per holder and reads the tag when clicked, so it follows
        // whatever recording id bindSingleGift last stored.
        holder.coverImg.setOnClickListener {
            if (it.tag is String)
                listener?.onUserClick(it.tag as String)
        }
        return holder
    }

    fun bindSingleGift(holder: MessageSingleGiftHolder, item: SingleGiftModel) {
        // bindHolder is overridden to delegate here, so the base binding is reached through super.
        super.bindHolder(holder, item)
        holder.itemView.tag = item.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
        holder.coverImg.tag = item.recordingId
        MessageHelper.loadSongImage(holder.coverImg, item.recordingCover)
        holder.messageGiftContainer.setGifts(item.giftInfoModels)
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        if (view.tag is String) {
            MessageRouter.openRecording(view.context, view.tag as String)
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        if (view.tag is String) {
            MessageRouter.openProfile(view.context, view.tag as String)
        }
    }
}
