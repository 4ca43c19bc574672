/*
 * Binds reward items, each an icon URL and a count string, into rows that show a circle-cropped
 * icon beside the count. The icon is loaded with Glide into the holder's views.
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

class RewardAdapter : com.quavarex.lego.e<RewardAdapter.RewardViewHolder, RewardAdapter.RoomNoticeState>() {
    data class RoomNoticeState(
        @JvmField var iconUrl: String?,
        @JvmField var num: String?
    )

    override fun f(parent: ViewGroup): RewardViewHolder {
        val context = parent.context
        val holder = LayoutInflater.from(context).inflate(R.layout.live_item_anchor_task_reward, parent, false)
        return RewardViewHolder(holder)
    }

    override fun f(holder: RewardViewHolder, model: RoomNoticeState) {
        val iconView = holder.iconView
        // The same drawable serves as placeholder and error image, so a null or failed URL still
        // leaves the round holder shape in place.
        GlideSdk.getRequestManager(holder.itemView.context)
            .load(model.iconUrl)
            .placeholder(R.drawable.shape_reward_icon_holder)
            .error(R.drawable.shape_reward_icon_holder)
            .circleCrop()
            .into(iconView)
        // The count is a preformatted string shown as it is; a null num leaves the text empty.
        holder.countView.text = model.num
    }

    class RewardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.live_iv_anchor_task_reward_icon)
        val countView: TextView = itemView.findViewById(R.id.live_tv_anchor_task_reward_count)
    }
}
