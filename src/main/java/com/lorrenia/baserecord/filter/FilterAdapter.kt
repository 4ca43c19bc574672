/*
 * Binds filter choices to list rows: the one-letter overrides hand off to createItemViewHolder and
 * bindItem, which inflate the row layout and fill it from a Model. A tap on a row only reports the
 * model's id through listener. The adapter itself never changes isSelected, so whoever handles the
 * tap must update the models and rebind them for the highlight to move.
 */
package com.lorrenia.baserecord.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.baserecord.R
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk

/**
 * 滤镜适配器
 */
class FilterAdapter : e<RecyclerView.ViewHolder, Any>() {

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    var listener: OnFilterSelectListener? = null

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createItemViewHolder(viewGroup)
    }

    /**
     * Expects holder to come from createItemViewHolder and item to be a Model, because both are
     * cast without any check.
     */
    override fun f(holder: RecyclerView.ViewHolder?, item: Any?) {
        bindItem((holder as FilterViewHolder), item as Model)
    }

    fun bindItem(viewHolder: FilterViewHolder, model: Model) {
        viewHolder.itemView.apply {
            GlideSdk
                    .getRequestManager(context)
                    .load(model.resId)
                    .transform(CircleCrop())
                    .into(viewHolder.ivImage)
            // The image and the name both follow model.isSelected, so every rebind refreshes the
            // highlight on this row.
            viewHolder.ivImage.isSelected = model.isSelected
            viewHolder.tvName.text = model.name ?: ""
            viewHolder.tvName.isSelected = model.isSelected
            viewHolder.itemView.setOnClickListener {
                listener?.onFilterSelected(id = model.id)
            }
        }

    }

    fun createItemViewHolder(viewGroup: ViewGroup): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.baserecord_view_filter_item, viewGroup, false))
    }

    interface OnFilterSelectListener {
        fun onFilterSelected(id: Int)
    }

    data class Model(
            var id: Int,
            var resId: Int,
            var name: String?,
            val isVipOnly: Boolean,
            var isSelected: Boolean
    )

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView by bindView(R.id.iv_image_recorderlib_view_filter_item)
        val tvName: TextView by bindView(R.id.tv_name_recorderlib_view_filter_item)
    }

}
