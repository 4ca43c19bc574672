/*
 * Binds share-channel items to a row layout, showing their name and icon and passing taps to a
 * listener set through setListener. The in-app share type shows the app name instead of the item's
 * own name. ShareItemModel is a value type that compares type, name and icon together.
 */
package com.lorrenia.quasato.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareType

class ShareItemComponent : e<ShareItemComponent.ShareItemViewHolder, ShareItemComponent.ShareItemModel>() {

    /**
     * Read at click time, so setListener may be called after binding; with no listener set, taps
     * do nothing.
     */
    private var listener: OnShareItemClickListener? = null

    interface OnShareItemClickListener {
        fun onItemClick(item: ShareItemModel)
    }

    class ShareItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView by bindView(R.id.item_name)
        val layout: RelativeLayout by bindView(R.id.item_rl)
        val iconImg: ImageView by bindView(R.id.item_icon)

    }

    class ShareItemModel(@JvmField val typeId : Int, @JvmField val name : String, @JvmField val icon : Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShareItemModel) return false
            // Equal only when all three fields match, consistent with hashCode below.
            return typeId == other.typeId && name == other.name && icon == other.icon
        }

        override fun hashCode(): Int {
            // Combines the same three fields that equals uses, with the usual multiplier of 31.
            var result = typeId
            result = 31 * result + name.hashCode()
            result = 31 * result + icon
            return result
        }

        override fun toString(): String {
            return "Model(type=$typeId, name=$name, icon=$icon)"
        }
    }

    override fun f(parent: ViewGroup): ShareItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.component_play_detail_share, parent, false)
        return ShareItemViewHolder(view)
    }

    override fun f(vh: ShareItemViewHolder, model: ShareItemModel) {
        // The in-app item's own name is ignored in favour of the app name resource.
        if (model.typeId == ShareType.TYPE_IN_APP.typeId) {
            vh.nameText.text = ResourceUtils.getString(R.string.app_name)
        } else {
            vh.nameText.text = model.name
        }
        vh.iconImg.setImageResource(model.icon)
        // A new click listener is set on each bind, so a recycled row reports the model it
        // currently shows.
        vh.layout.setOnClickListener { listener?.onItemClick(model) }
    }

    fun setListener(listener: OnShareItemClickListener) {
        this.listener = listener
    }
}
