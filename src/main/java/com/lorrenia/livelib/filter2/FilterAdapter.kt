/*
 * Shows filter choices as rows of a RecyclerView. The group overload of f creates a row through
 * createViewHolder, and the holder/item overload passes the row to bindItem. bindItem loads the
 * model's drawable as a circle-cropped image, copies isSelected onto both the image and the label
 * so their selected styling matches, and makes a row click report the model's id to the listener.
 * The adapter never changes isSelected itself; the listener only receives the id.
 */
package com.lorrenia.livelib.filter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R

class FilterAdapter : e<RecyclerView.ViewHolder, Any?>() {
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    var listener: OnFilterSelectListener? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, o: Any?) {
        // Casts assume every item handled here is a FilterModel with holders from createViewHolder;
        // another type throws ClassCastException.
        bindItem(holder as ViewHolder, o as FilterModel)
    }

    fun bindItem(viewHolder: ViewHolder, model: FilterModel) {
        val itemView = viewHolder.itemView

        GlideSdk.getRequestManager(itemView.context)
                .load(model.resId)
                .transform(CircleCrop())
                .into(viewHolder.ivImage)

        viewHolder.ivImage.isSelected = model.isSelected
        // A null name is shown as empty text, so a recycled row never keeps the previous item's
        // label.
        viewHolder.tvName.text = model.name ?: ""
        viewHolder.tvName.isSelected = model.isSelected

        // The lambda captures this model, so rebinding a recycled row replaces the click with the
        // current item's id.
        viewHolder.itemView.setOnClickListener {
            listener?.onFilterSelected(model.id)
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches each row itself.
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_live_filter, viewGroup, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView by bindView(R.id.iv_image_live_view_filter_item)
        val tvName: TextView by bindView(R.id.tv_name_live_view_filter_item)
    }

    data class FilterModel(@JvmField var id: Int, @JvmField var resId: Int, @JvmField var name: String?, @JvmField var isSelected: Boolean)

    interface OnFilterSelectListener {
        fun onFilterSelected(id: Int)
    }
}
