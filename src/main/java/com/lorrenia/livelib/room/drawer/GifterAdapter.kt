/*
 * Fills gifter ranking slots with an avatar and a formatted count whose background depends on the
 * slot's adapter position. Models flagged isEmpty show a "——" placeholder, the default count
 * background and no avatar border. Non-empty models in the first three positions also get a ranked
 * avatar border. Clicks pass the model's gifter, which may be null, to the optional listener.
 */
package com.lorrenia.livelib.room.drawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskGifterBean

class GifterAdapter(val listener: GifterClickListener?) : e<GifterAdapter.GifterHolder, GifterAdapter.GifterModel>() {

    /**
     * Indexed by adapter position 0 to 2, guarded by the position check in the second f.
     */
    private val seatBorderRes = arrayListOf(
            R.drawable.live_ic_anchor_task_avatar_border_1,
            R.drawable.live_ic_anchor_task_avatar_border_2,
            R.drawable.live_ic_anchor_task_avatar_border_3
    )

    /**
     * Indexed directly by adapter position, so it covers positions 0 to 4, and positions 3 and 4
     * share one drawable.
     */
    private val countBgRes = arrayListOf(
            R.drawable.live_anchor_task_gifter_1,
            R.drawable.live_anchor_task_gifter_2,
            R.drawable.live_anchor_task_gifter_3,
            R.drawable.live_anchor_task_gifter_4,
            R.drawable.live_anchor_task_gifter_4
    )

    override fun f(parent: ViewGroup): GifterHolder = GifterHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.live_item_anchor_task_gifter, parent, false)
    )

    override fun f(holder: GifterHolder, model: GifterModel) {
        // The avatar and its placeholder are loaded for every model, including empty slots whose
        // gifter may be null.
        holder.avatar.loadAvatar(model.gifter?.profileImage, R.drawable.live_anchor_task_gifter_avatar)
        if (!model.isEmpty) {
            // A null gifter or null integral is formatted as 0.
            holder.counts.text = StringUtils.formatNumber(model.gifter?.todayIntegral ?: 0)
            holder.counts.setBackgroundResource(countBgRes[holder.adapterPosition])
        } else {
            holder.counts.text = "——"
            holder.counts.setBackgroundResource(R.drawable.live_anchor_task_gifter_default)
        }
        // Example: a non-empty model at position 2 gets border_3, while one at position 3 gets no
        // border.
        if (holder.adapterPosition < 3 && !model.isEmpty) {
            holder.avatar.setBackgroundResource(seatBorderRes[holder.adapterPosition])
        } else {
            // Clearing the background stops a recycled holder from keeping an earlier border.
            holder.avatar.background = null
        }
        holder.itemView.setOnClickListener {
            // Empty slots still fire the callback, passing whatever gifter they hold, possibly
            // null.
            listener?.onGifterClick(model.gifter)
        }
    }

    data class GifterModel(
            @JvmField var gifter: LiveAnchorTaskGifterBean?,
            @JvmField var isEmpty: Boolean
    )

    class GifterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: AvatarView = view.findViewById(R.id.avatar)
        val counts: TextView = view.findViewById(R.id.counts)
    }

    interface GifterClickListener {
        fun onGifterClick(item: LiveAnchorTaskGifterBean?)
    }
}
