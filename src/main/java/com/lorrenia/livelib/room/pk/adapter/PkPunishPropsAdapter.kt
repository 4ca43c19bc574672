/*
 * Shows punishment-prop entries as circular icons with a choose button, and forwards button taps
 * to a listener. The two f overrides cast their arguments and delegate to createViewHolder and
 * bindItem, so a holder other than PropsViewHolder or an item other than PropsItem makes binding
 * throw. An item with no icon URL gets a default icon and the not-chosen style; otherwise its URL
 * is loaded and the chosen style applied.
 */
package com.lorrenia.livelib.room.pk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import org.jetbrains.anko.backgroundResource

class PkPunishPropsAdapter : e<RecyclerView.ViewHolder, Any?>() {

    var listener: OnPropsClickListener? = null

    override fun f(p0: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(p0)
    }

    override fun f(p0: RecyclerView.ViewHolder, p1: Any?) {
        // A null p1 also fails here, since the cast is to the non-null PropsItem.
        bindItem(p0 as PropsViewHolder, p1 as PropsItem)
    }

    fun createViewHolder(viewGroup: ViewGroup): PropsViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.live_view_pk_punish_props_item, viewGroup, false)
        return PropsViewHolder(view)
    }

    fun bindItem(holder: PropsViewHolder, item: PropsItem) {
        // Null and empty URLs are treated alike; both take the default-icon branch.
        if (item.iconUrl.isNullOrEmpty()) {
            GlideSdk.getRequestManager(holder.itemView.context)
                .load(R.drawable.live_icon_props_normal)
                .transform(CircleCrop())
                .into(holder.ivImage)
            holder.tvChoose.text = ResourceUtils.getString(R.string.live_pk_punish_props_not_choose)
            holder.tvChoose.setTextColor(ResourceUtils.getColor(R.color.common_pink_secondary))
            holder.tvChoose.backgroundResource = R.drawable.live_pk_punish_props_not_choose_bg
        } else {
            GlideSdk.getRequestManager(holder.itemView.context)
                .load(item.iconUrl)
                .transform(CircleCrop())
                .into(holder.ivImage)
            holder.tvChoose.text = ResourceUtils.getString(R.string.live_pk_punish_props_choose)
            holder.tvChoose.setTextColor(ResourceUtils.getColor(R.color.white))
            holder.tvChoose.backgroundResource = R.drawable.live_pk_punish_props_choose_bg
        }
        // A new click listener replaces the old one on each bind, so a recycled holder reports the
        // item it was last bound to. The adapter's listener is read at click time, so setting it
        // after binding still takes effect.
        holder.tvChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // iconUrl is passed as it is, so it can be null or empty for a not-chosen item.
                listener?.onPropsClick(item.id, item.iconUrl)
            }
        })
    }

    class PropsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView by bindView(R.id.iv_image_live_view_props_item)
        val tvChoose: TextView by bindView(R.id.tv_live_view_props_item_choose)
    }

    /**
     * Equality and hash use both id and iconUrl, so two items with the same id but different URLs
     * are distinct.
     */
    class PropsItem(@JvmField var id: Int, @JvmField var iconUrl: String?) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other is PropsItem) {
                this.id == other.id && this.iconUrl == other.iconUrl
            } else false
        }

        override fun hashCode(): Int {
            var result = id
            // A null iconUrl contributes 0. For example, id 5 with no URL hashes to 155.
            result = 31 * result + (iconUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Model(id=$id, iconUrl=$iconUrl)"
        }


    }

    interface OnPropsClickListener {
        fun onPropsClick(id: Int, iconUrl: String?)
    }
}
