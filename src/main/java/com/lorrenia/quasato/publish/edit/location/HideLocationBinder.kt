/*
 * Builds and fills the list row for the single hide-location choice. Each bind stores the model in
 * the row's tag. The click listener reads that tag back and sends it, with the adapter position,
 * to the shared click listener. The holder records the text view's layout colours once, so each
 * bind can switch between the highlight colour and those original colours when a reused row
 * changes selection.
 */
package com.lorrenia.quasato.publish.edit.location

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class HideLocationBinder(private val listener: LocationAdapter.OnLocationClickListener) : e<HideLocationBinder.HideLocationViewHolder, HideLocationBinder.HideLocationItem>() {

    override fun f(parent: ViewGroup): HideLocationViewHolder {
        // With a null parent, the layout's root layout_* attributes are not applied here; the row
        // gets its params when the RecyclerView attaches it.
        var layout = LayoutInflater.from(parent.context).inflate(R.layout.item_update_recording_hide_location, null)
        var holder = HideLocationViewHolder(layout)
        // Set once per holder, but position and tag are read at click time, so the click stays
        // correct after the holder is rebound.
        holder.itemView.setOnClickListener {
            listener.onItemClick(holder.adapterPosition, holder.itemView.tag)
        }
        return holder
    }

    override fun f(holder: HideLocationViewHolder, model: HideLocationItem) {
        // The click listener reads this tag, so the holder keeps no other reference to its item.
        holder.itemView.tag = model
        holder.mTvContent.text = model.text
        // The text colour is set to the highlight when selected and restored to the layout's
        // default in the other branch.
        if (model.selected) {
            holder.mTvContent.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            holder.mIvSelected.visibility = View.VISIBLE
        } else {
            holder.mTvContent.setTextColor(holder.mDefaultTextColors)
            holder.mIvSelected.visibility = View.GONE
        }
    }

    class HideLocationItem(var text: String?) {
        var selected: Boolean = false
    }

    class HideLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvContent: TextView by bindView(R.id.tv_content)
        val mIvSelected: ImageView by bindView(R.id.iv_selected)
        /**
         * Read when the holder is created, before any bind recolours the view, so it keeps the
         * colours that unselected rows get back.
         */
        val mDefaultTextColors: ColorStateList = mTvContent.textColors
    }
}
