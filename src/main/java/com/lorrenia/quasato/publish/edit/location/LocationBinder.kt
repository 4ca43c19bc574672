/*
 * Builds and fills list rows for nearby or searched places, each showing a name, an address and a
 * selected marker. As with the hide-location row, the model is stored in the row tag on bind, and
 * a click sends it with the adapter position to the shared listener. Name and address go through
 * BidiFormatter so that text in either direction shows correctly in the layout. LocationItem
 * carries the place data, and its coordinates may be null until the presenter resolves them.
 */
package com.lorrenia.quasato.publish.edit.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.BidiFormatter
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class LocationBinder(private val listener: LocationAdapter.OnLocationClickListener) : e<LocationBinder.LocationViewHolder, LocationBinder.LocationItem>() {

    override fun f(parent: ViewGroup): LocationViewHolder {
        var layout = LayoutInflater.from(parent.context).inflate(R.layout.item_update_recording_location, null)
        var holder = LocationViewHolder(layout)
        holder.itemView.setOnClickListener {
            listener.onItemClick(holder.adapterPosition, holder.itemView.tag)
        }
        return holder
    }

    override fun f(holder: LocationViewHolder, model: LocationItem) {
        holder.itemView.tag = model
        // getInstance() uses the default locale's direction, and unicodeWrap adds direction marks
        // only when the text's direction differs. A right-to-left name in a left-to-right layout
        // therefore does not reorder the characters around it.
        val textDirectionHeuristic = BidiFormatter.getInstance()
        holder.mTvCity.text = textDirectionHeuristic.unicodeWrap(model.name)
        holder.mTvSubCity.text = textDirectionHeuristic.unicodeWrap(model.address)
        // The unselected branch restores the layout's text colours, so a reused holder drops the
        // highlight colour after it is deselected.
        if (model.selected) {
            holder.mTvCity.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            holder.mTvSubCity.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            holder.mIvSelected.visibility = View.VISIBLE
        } else {
            holder.mTvCity.setTextColor(holder.mCityColors)
            holder.mTvSubCity.setTextColor(holder.mSubCityColors)
            holder.mIvSelected.visibility = View.GONE
        }
    }

    /**
     * latitude and longitude are var because the presenter fills them in when it resolves an item
     * that arrived without coordinates. The presenter matches placeId against its remembered
     * selection key.
     */
    class LocationItem(
        val placeId: String?,
        var latitude: Double?,
        var longitude: Double?,
        var name: CharSequence?,
        var address: CharSequence?
    ) {
        var selected: Boolean = false
        @JvmField
        var distance: String? = null
        @JvmField
        var location: String? = null
        @JvmField
        var type: Int = 0
    }

    class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvCity: TextView by bindView(R.id.tv_city)
        val mTvSubCity: TextView by bindView(R.id.tv_sub_city)
        val mIvSelected: ImageView by bindView(R.id.iv_selected)
        /**
         * Captured at construction, before any bind changes the colours, so deselected rows can
         * get back their layout colours.
         */
        val mCityColors = mTvCity.textColors
        val mSubCityColors = mTvSubCity.textColors
    }
}
