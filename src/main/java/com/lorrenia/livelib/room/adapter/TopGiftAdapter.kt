/*
 * Shows up to three top gift senders as RankItemView rows. Tapping a row turns that sender's bean
 * into a UserInfo and passes it to the listener. Assigning gifts refreshes the whole list.
 */
package com.lorrenia.livelib.room.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.livelib.bean.LiveCurrentTopGiftBean
import com.lorrenia.livelib.room.view.RankItemView
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class TopGiftAdapter(private val ctx: Context, var listener: OnUserSelectListener?) :
    RecyclerView.Adapter<TopGiftAdapter.GiftViewHolder>() {
    var gifts: List<LiveCurrentTopGiftBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // At most the first three entries are shown
    override fun getItemCount(): Int {
        return Math.min(gifts?.size ?: 0, 3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        // Each row is a new RankItemView built from the stored context rather than inflated into
        // parent.
        return GiftViewHolder(RankItemView(ctx))
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        // The name and avatar come from the bean at this position. The position itself is passed
        // to bind as the third argument.
        holder.giftView?.bind(gifts?.get(position)?.stageName, gifts?.get(position)?.avatar, position)
        // The click handler reads gifts when the row is tapped, using the position captured at
        // bind time.
        holder.giftView?.setOnClickListener { listener?.onUserSelected(buildUserInfo(gifts?.get(position))) }
    }

    /**
     * Returns null for a null bean. Otherwise it copies roles, which must be non-null or the !!
     * throws, and maps isFollowed to a followState of 1 or 0.
     */
    private fun buildUserInfo(bean: LiveCurrentTopGiftBean?): UserInfo? {
        if (bean != null) {
            val user = UserInfo.parseFromUserModel(bean)
            user.roles = bean.roles!!
            user.followState = if (bean.isFollowed) 1 else 0
            return user
        }
        return null
    }

    interface OnUserSelectListener {
        fun onUserSelected(userInfo: UserInfo?)
    }

    /**
     * giftView is null when the holder wraps any view other than a RankItemView. In that case the
     * safe calls in onBindViewHolder do nothing.
     */
    class GiftViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val giftView: RankItemView?

        init {
            if (v is RankItemView) {
                giftView = v
            } else {
                giftView = null
            }
        }
    }
}
