/*
 * Shows ItemModel entries as horizontal microphone items with a round icon and a name, and reports
 * taps by id. The f overrides send holder creation to inflateViewHolder and binding to bindItem.
 * bindItem copies one model into the holder's views and installs a listener that forwards the
 * model's id. The adapter does not track selection: callers set isSelected on the models and
 * rebind.
 */
package com.lorrenia.quasato.general.recorder.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.R

class MicrophoneAdapter : e<RecyclerView.ViewHolder, MicrophoneAdapter.ItemModel>() {

    /**
     * Read when a tap happens, not at bind time, so it may be set after items are bound; while it
     * is null, taps are ignored.
     */
    var clickListener: OnItemClickListener? = null


    override fun f(group: ViewGroup?): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun f(holder: RecyclerView.ViewHolder?, item: ItemModel?) {
        // Casts without checks: every item handed to this adapter must be an ItemModel and every holder
        // an ItemViewHolder, or this throws ClassCastException.
        bindItem(holder as ItemViewHolder, item as ItemModel)
    }


    fun bindItem(viewHolder: ItemViewHolder, model: ItemModel) {
        val context = viewHolder.itemView!!.context
        GlideSdk.getRequestManager(context)
                .load(model.iconUrl)
                .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .into(viewHolder.ivImage)
        // Setting isSelected on both views lets the layout's selector drawables and color state
        // lists mark the chosen item.
        viewHolder.ivImage.isSelected = model.isSelected

        viewHolder.tvName.text = model.name ?: ""
        viewHolder.tvName.isSelected = model.isSelected

        // Each bind replaces the previous listener, so a recycled holder reports the id of the
        // model it now shows.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                clickListener?.onSelected(model.id)
            }
        })
    }

    fun inflateViewHolder(viewGroup: ViewGroup?): ItemViewHolder {
        val context = viewGroup!!.context
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        val itemView = layoutInflater.inflate(R.layout.view_microphone_horizontal_item, viewGroup, false)
        return ItemViewHolder(itemView)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView by bindView(R.id.iv_image_recorderlib_view_filter_item)
        val tvName: TextView by bindView(R.id.tv_name_recorderlib_view_filter_item)
    }


    data class ItemModel(
            var id: String,
            var iconUrl: String?,
            var name: String?,
            var isSelected: Boolean
    )

    interface OnItemClickListener {
        fun onSelected(id: String)
    }
}
