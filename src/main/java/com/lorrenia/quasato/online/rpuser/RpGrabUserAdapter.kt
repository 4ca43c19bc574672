/*
 * Shows the users who grabbed a lucky red packet as RecyclerView rows, each inflated from
 * layout_grab_rp_rv_item and filled by RpGrabUserHolder.bind. The adapter holds a nullable users
 * list and a listener. onBindViewHolder fills each row and attaches a click handler that passes
 * that row's entry to the listener.
 */
package com.lorrenia.quasato.online.rpuser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.quasato.online.bean.RpGrabResponseBean
import com.lorrenia.quasato.onlinelib.R

/**
 * 拼手气红包领取用户列表
 */
class RpGrabUserAdapter(
    private val context: Context?,
    var users: List<RpGrabResponseBean.RpDataBean.RpUserListBean>? = null,
    listener: OnRpUserClickListener? = null
) : RecyclerView.Adapter<RpGrabUserAdapter.RpGrabUserHolder>() {

    /**
     * Only the constructor can supply the listener; the private setter lets outside code read it
     * but not replace it.
     */
    var listener: OnRpUserClickListener? = listener
        private set

    interface OnRpUserClickListener {
        fun onUserClick(user: RpGrabResponseBean.RpDataBean.RpUserListBean?)
    }

    class RpGrabUserHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each lazy lookup calls findViewById once, on the first bind, and reuses that view for
         * every later bind of the same recycled row.
         */
        private val userName by lazy { view.findViewById<TextView>(R.id.user_name_view_tv_id) }
        private val userHead by lazy { view.findViewById<BadgeAvatarView>(R.id.user_head) }
        private val gold by lazy { view.findViewById<TextView>(R.id.gold_tv) }
        private val luckiestTv by lazy { view.findViewById<TextView>(R.id.user_luckiest_tv_id) }
        private val luckiestLL by lazy { view.findViewById<LinearLayout>(R.id.user_luckiest_ll_id) }

        fun bind(bean: RpGrabResponseBean.RpDataBean.RpUserListBean?) {
            userName.text = bean?.user_info?.name
            updateAvatar(bean)
            // Kotlin's toString on a nullable value gives the text "null" when the bean or its
            // gold is null.
            gold.text = bean?.gold.toString()
            // A null bean or null best counts as false, so the row hides the luckiest block with
            // GONE and leaves no empty space.
            if (bean?.best ?: false) {
                luckiestLL.visibility = View.VISIBLE
            } else {
                luckiestLL.visibility = View.GONE
            }
        }

        private fun updateAvatar(bean: RpGrabResponseBean.RpDataBean.RpUserListBean?) {
            val verifiedInfo = bean?.user_info?.verifiedInfo
            // When the user info is missing, verifiedType defaults to -1 and pendantType defaults
            // to 1.
            val verifiedType = verifiedInfo?.verifiedType ?: -1
            val url = bean?.user_info?.portraitPendantInfo?.url
            val pendantType = bean?.user_info?.portraitPendantInfo?.type ?: 1
            userHead.setBadgeDataFull(bean?.user_info?.avatar, verifiedType, url, pendantType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RpGrabUserHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_grab_rp_rv_item, parent, false)
        return RpGrabUserHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder never runs and get is never called on
        // null.
        return users?.size ?: 0
    }

    override fun onBindViewHolder(holder: RpGrabUserHolder, position: Int) {
        holder.bind(users?.get(position))
        // Each bind sets a new click handler, which replaces the one left from the row's earlier
        // position, and the handler reads users again when the click happens.
        holder.itemView.setOnClickListener {
            listener?.onUserClick(users?.get(position))
        }
    }
}
