/*
 * Renders each picked image as a grid tile with a GIF label and a delete icon, and reports taps by
 * adapter position to listener. createHolder wires the click handlers once per holder. bind sets
 * the label and starts the image load for each model shown. The f overrides only forward to these
 * two methods.
 */
package com.lorrenia.quasato.lofter.composer.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState

class ImageItemAdapter : e<ImageItemAdapter.ViewHolder, LofterComposerState>() {

    interface Listener {
        fun onDeleteClick(position: Int)
        fun onItemClick(position: Int)
    }

    var listener: Listener? = null

    override fun f(parent: ViewGroup): ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: ViewHolder, model: LofterComposerState) {
        bind(holder, model)
    }

    private fun createHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_element, parent, false)
        val holder = ViewHolder(view)
        // adapterPosition is read at tap time, so after earlier rows are removed the reported
        // position matches the row's current place, not the place it had when the holder was made.
        holder.ivDelete.setOnClickListener {
            listener?.onDeleteClick(holder.adapterPosition)
        }
        holder.itemView.setOnClickListener {
            listener?.onItemClick(holder.adapterPosition)
        }
        return holder
    }

    private fun bind(holder: ViewHolder, model: LofterComposerState) {
        val path = model.imagePath
        // Visibility is set in both branches because holders are reused; otherwise a reused GIF
        // tile would keep its label over a non-GIF image.
        if (ImageUtils.isGifPath(path)) {
            holder.tvGif.visibility = View.VISIBLE
        } else {
            holder.tvGif.visibility = View.GONE
        }
        // asBitmap decodes a single static frame, so a GIF does not animate here and tvGif is what
        // marks it. The placeholder shows until loading finishes.
        GlideSdk.getRequestManager(holder.itemView.context)
            .asBitmap()
            .load(path)
            .placeholder(R.drawable.song_place_holder)
            .into(holder.imgPhoto)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPhoto: ImageView by find(R.id.writing_img_view)
        val tvGif: TextView by find(R.id.tv_gif)
        val ivDelete: ImageView by find(R.id.iv_delete)
    }
}
