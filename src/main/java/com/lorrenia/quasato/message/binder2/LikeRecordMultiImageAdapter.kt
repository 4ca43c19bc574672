/*
 * Renders a like-on-recordings message with several images, inflating its own multi-image layout
 * and filling the holder from the model's recording list. The image click handler is wired once
 * when the holder is created. It passes whatever value the holder reports for the clicked image to
 * the listener's onUserClick, so the ids supplied in bindHolder are what reach the listener.
 */
package com.lorrenia.quasato.message.binder2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageMultiImageHolder
import com.lorrenia.quasato.message.model.follow.LikeRecordMultiImageModel

class LikeRecordMultiImageAdapter(
    val listener: MessageListener?
) : BaseMessageBinder<MessageMultiImageHolder, LikeRecordMultiImageModel>() {

    override fun createHolder(parent: ViewGroup): MessageMultiImageHolder {
        // attachToRoot is false because the list attaches the row itself; parent only supplies
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_multi_image, parent, false)
        return MessageMultiImageHolder(view).apply {
            setImageClickListener {
                listener?.onUserClick(it)
            }
        }
    }

    override fun bindHolder(holder: MessageMultiImageHolder, model: LikeRecordMultiImageModel) {
        super.bindHolder(holder, model)
        // Ids come from each entry's first component and URLs from objectPic, both mapped from the
        // same list so position i matches in each; a null list gives null for both.
        val imageIds = model.recordingInfoModels?.map { it.component1() }
        val imageUrls = model.recordingInfoModels?.map { it.objectPic }
        holder.setImages(imageIds, imageUrls)
    }
}
