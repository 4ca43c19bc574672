/*
 * Binds anchor task status items, each a level and an icon URL, into inflated rows. The icon is
 * loaded with Glide, and a tap on the status text reports the item's level to the optional
 * listener.
 */
package com.lorrenia.livelib.room.drawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R

class AnchorTaskStatusAdapter(val listener: AnchorTaskStatusListener?) :
    com.quavarex.lego.e<AnchorTaskStatusAdapter.AnchorTaskStatusViewHolder, AnchorTaskStatusAdapter.AnchorTaskStatusItem>() {

    data class AnchorTaskStatusItem(
        @JvmField var level: Int,
        @JvmField var icon: String?
    )

    override fun f(parent: ViewGroup): AnchorTaskStatusViewHolder {
        val context = parent.context
        /**
         * Inflated against the parent with attachToRoot false, so the RecyclerView adds the view
         * itself.
         */
        val holder = LayoutInflater.from(context).inflate(R.layout.live_item_anchor_task_status, parent, false)
        return AnchorTaskStatusViewHolder(holder)
    }

    override fun f(holder: AnchorTaskStatusViewHolder, model: AnchorTaskStatusItem) {
        holder.apply {
            // The request manager is taken from the row's own context, which ties the load to the
            // screen that hosts it.
            GlideSdk.getRequestManager(holder.itemView.context)
                .load(model.icon)
                .into(levelIconView)
            // The click listener is replaced on every bind, so a recycled holder reports the level
            // of the model it currently shows. With a null listener, a tap does nothing.
            holder.statusView.setOnClickListener {
                listener?.onStatusClick(model.level)
            }
        }
    }

    interface AnchorTaskStatusListener {
        fun onStatusClick(level: Int)
    }

    class AnchorTaskStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val levelIconView: ImageView = itemView.findViewById(R.id.live_iv_anchor_task_level_icon)
        val statusView: TextView = itemView.findViewById(R.id.live_tv_anchor_task_status)
    }
}
