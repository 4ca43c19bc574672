/*
 * Binds multi-gift messages. bindHolder fills the gift container from the model's gift list and
 * the image strip from its recording list, and stores the first sender's user id on the avatar. No
 * listener is held, so the avatar is the only click handled here, and it routes to the profile
 * through MessageRouter.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageMultiGiftHolder
import com.lorrenia.quasato.message.model.follow.MultiGiftModel
import com.lorrenia.quasato.message.case_.MessageRouter

class MultiGiftAdapter : BaseMessageBinder<MessageMultiGiftHolder, MultiGiftModel>() {

    override fun createHolder(parent: ViewGroup): MessageMultiGiftHolder {
        // Inflated without attaching, since the list adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_multi_gift, parent, false)
        return MessageMultiGiftHolder(view)
    }

    override fun bindHolder(holder: MessageMultiGiftHolder, model: MultiGiftModel) {
        super.bindHolder(holder, model)

        // The avatar's tag carries the first sender's user id for the profile click
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        holder.messageGiftContainer.setGifts(model.giftInfoModels)
        // Ids use objectId and URLs objectPic, mapped from the same list so their indexes line up;
        // both are null when recordingInfoModels is null.
        val imageIds = model.recordingInfoModels?.map { it.objectId }
        val imageUrls = model.recordingInfoModels?.map { it.objectPic }
        holder.setImages(imageIds, imageUrls)
    }

    /**
     * Nothing happens past super when the avatar tag is not a String, for example when the model
     * has no first user.
     */
    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { userId ->
            MessageRouter.openProfile(v.context, userId)
        }
    }
}
