/*
 * Shows LofterComposerState images as RecyclerView items: f(group) and f(holder, model) hand off
 * to createViewHolder and bind. Each holder gets one click handler when it is created, and that
 * handler reports the holder's current adapter position to listener. bind loads the state's
 * imagePath with Glide and shows or hides a GIF badge based on the same path.
 */
package com.lorrenia.quasato.lofter.post.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState

class CaptureImageAdapter : e<RecyclerView.ViewHolder, LofterComposerState>() {
    var listener: OnImageClickListener? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: LofterComposerState) {
        // The holder must have come from createViewHolder, because any other holder type fails the
        // cast.
        bind(holder as CaptureImageViewHolder, model as LofterComposerState)
    }

    fun createViewHolder(parent: ViewGroup): CaptureImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_capture_post_image, parent, false)
        val holder = CaptureImageViewHolder(view)
        // The handler is set once per holder rather than in bind, and adapterPosition is read at
        // click time, so a recycled holder reports its new position. The value can be
        // RecyclerView.NO_POSITION (-1) if the item has been removed.
        holder.itemView.setOnClickListener {
            listener?.onImageClick(holder.adapterPosition)
        }
        return holder
    }

    fun bind(holder: CaptureImageViewHolder, model: LofterComposerState) {
        // asBitmap decodes a still image, so an animated GIF shows only one frame; the badge set
        // below is what marks the item as a GIF.
        GlideSdk.getRequestManager(holder.itemView.context)
            .asBitmap()
            .load(model.imagePath)
            .placeholder(R.drawable.song_place_holder)
            .into(holder.imgPhoto)
        val path = model.imagePath
        // Visibility is set in both branches because holders are recycled. Leaving it untouched
        // would keep the badge state of a previous item.
        if (ImageUtils.isGifPath(path)) {
            holder.tvGif.visibility = View.VISIBLE
        } else {
            holder.tvGif.visibility = View.GONE
        }
    }

    class CaptureImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPhoto: ImageView by bindView(R.id.image)
        val tvGif: View by bindView(R.id.tv_gif)
    }

    interface OnImageClickListener {
        fun onImageClick(position: Int)
    }
}
