package com.lorrenia.quasato.message.for_.do_

import android.view.View
import android.view.ViewGroup
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.base.ImageModel

/**
 * A message row with the recording's cover on its right.
 */
abstract class ImageMessageBinder<VH : MessageImageHolder, M : ImageModel> : BaseMessageBinder<VH, M>() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup): VH =
            MessageImageHolder(inflate(parent, R.layout.item_message_type_image)) as VH

    override fun f(parent: ViewGroup): VH {
        val holder = super.f(parent)
        holder.coverImg.setOnClickListener { onImageClick(it) }
        return holder
    }

    override fun bindEmptyHolder(holder: MessageEmptyHolder, baseModel: BaseModel) {
        super.bindEmptyHolder(holder, baseModel)
        val cover = (baseModel as? ImageModel)?.recordingCover
        (holder as? MessageImageHolder)?.let {
            GlideSdk.getRequestManager(it.context).load(cover).into(it.coverImg)
            it.coverImg.setTag(R.id.key_model, baseModel)
        }
    }

    /** A tap on the cover. */
    open fun onImageClick(v: View) {}

    /** The model of the row whose cover was tapped. */
    fun getBaseModel(v: View): BaseModel? = v.getTag(R.id.key_model) as? BaseModel
}
