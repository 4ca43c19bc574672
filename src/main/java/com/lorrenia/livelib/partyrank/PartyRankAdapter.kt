/*
 * Binds party ranking rows in a RecyclerView and logs room exposure and room-entry clicks. The two
 * f overrides create and bind rows through inflateItemView and bindRankItem, and onItemVisible
 * forwards to onItemShown. bindRankItem fills the avatar, name, score, send tip, rank badge,
 * follow button and room state label. Taps go to the optional RankItemListener, or to
 * RankRoomClickListener, which jumps to the room. Log object names are built by logObjName from
 * logObjPrefix and the room type.
 */
package com.lorrenia.livelib.partyrank

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.RoomStateLabelView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.rank.RankItemListener
import com.lorrenia.livelib.rank.RankItemStyler
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.holder.RoomChatViewHolder
import com.lorrenia.quasato.online.badge.RoomStateLabelHelper
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.user.model.UserRoomModel

class PartyRankAdapter(private val logObjPrefix: String) : VisibleItemComponent<PartyRankAdapter.RankViewHolder, PartyRankAdapter.Model>(), RankItemStyler {
    /**
     * Receives user and follow taps; while null, a follow tap still updates the local followed
     * state.
     */
    var listener: RankItemListener? = null

    override fun f(holder: RankViewHolder, item: Model) {
        bindRankItem(holder, item)
    }

    override fun f(parent: ViewGroup): RankViewHolder {
        return inflateItemView(parent)
    }

    override fun onItemVisible(holder: RankViewHolder, item: Model) {
        onItemShown(holder, item)
    }

    fun onItemShown(holder: RankViewHolder, item: Model) {
        // item.isShow makes the exposure event fire once per Model instance, even when the row
        // scrolls back into view. Rows without a room model are never logged and stay unflagged.
        if (!item.isShow && item.userBean.userRoomModel != null) {
            item.isShow = true
            trackRoomShow(logObjName(item.userBean.userRoomModel.roomType))
        }
    }

    fun bindRankItem(holder: RankViewHolder, item: Model) {
        val userInfo = item.userBean.userInfo
        // A user with no verifiedInfo gets -1 as the VIP type.
        val userVip = userInfo.verifiedInfo?.verifiedType ?: -1
        // With a pendant, the pendant url, type and small webp resource are passed along with the
        // avatar; otherwise only the avatar and VIP type are passed.
        if (userInfo.portraitPendantInfo != null) {
            userInfo.portraitPendantInfo?.let {
                holder.avatarView.setBadgeDataFull(userInfo.avatar, userVip, it.url, it.type, it.webpRes?.smallRes)
            }
        } else {
            holder.avatarView.setBadgeDataFull(item.userBean.userInfo.avatar, userVip)
        }
        // The custom name color applies only when the user is noble and the noble status is
        // visible; otherwise null is passed, and R.color.permission_title_color is given alongside
        // it.
        val userNameColorModel = if (userInfo.isNoble && userInfo.isNobleVisiable) userInfo.userNameColorModel else null
        RoomChatViewHolder.bindNameColor(holder.nameView, userInfo.stageName, userNameColorModel, userInfo.isVip, R.color.permission_title_color)
        RankItemStyler.RankItemViews.bindScore(this, holder.rankIconView, holder.starNumView, item.userBean, item.rankType, item.scoreType)
        RankItemStyler.RankItemViews.bindSendTip(this, holder.sendView, item.rankType)

        // The rank badge comes from the adapter position, not from the model. Position 1 gets the
        // second-place drawable and position 2 the third-place one. Position 0 falls to the else
        // branch and shows "1"; position 5 shows "6".
        when (holder.adapterPosition) {
            1 -> {
                holder.rankIndexView.text = ""
                holder.rankIndexView.background = ResourceUtils.getDrawable2(R.drawable.ic_party_rank_top_second)
            }
            2 -> {
                holder.rankIndexView.text = ""
                holder.rankIndexView.background = ResourceUtils.getDrawable2(R.drawable.ic_party_rank_top_third)
            }
            else -> {
                holder.rankIndexView.text = (holder.adapterPosition + 1).toString()
                holder.rankIndexView.background = null
                holder.rankIndexView.setTextColor(ResourceUtils.getColor2(R.color.follow_text_name))
            }
        }
        RankItemStyler.RankItemViews.bindFollow(this, holder.messageView, item.userBean, item.rankType)
        holder.nameView.requestLayout()

        holder.itemView.setOnClickListener {
            listener?.onUserClick(item.userBean)
        }

        // The listener is notified first, then the user is marked followed locally and the button
        // is rebound, so it changes at once.
        holder.messageView.setOnClickListener {
            listener?.onUserFollow(item.userBean)
            item.userBean.userInfo?.isFollowed = true
            RankItemStyler.RankItemViews.bindFollow(this, holder.messageView, item.userBean, item.rankType)
        }

        // INVISIBLE rather than GONE keeps the label's space, so rows with and without a room line
        // up.
        if (item.userBean.userRoomModel != null) {
            holder.stateLabelView.visibility = View.VISIBLE
            item.userBean.userRoomModel?.let { roomModel ->
                holder.stateLabelView.updateLabel(roomModel.roomType, !roomModel.isShow)
                holder.stateLabelView.setOnClickListener(RankRoomClickListener(roomModel, this, holder, item))
                roomModel.isShow = true
            }
        } else {
            holder.stateLabelView.visibility = View.INVISIBLE
        }
    }

    /**
     * Keeps the row's holder and item so the context and user id are read at click time.
     */
    private class RankRoomClickListener(private val roomModel: UserRoomModel, private val adapter: PartyRankAdapter, private val holder: RankViewHolder, private val item: Model) : View.OnClickListener {
        class RoomEnterCallback(private val context: Context) : RoomStateLabelHelper.JumpCallback {
            override fun onComplete() {
                // The hosting screen is closed after the jump completes, but only when the context
                // is an Activity that ActivityUtils reports as active.
                if (context is Activity && ActivityUtils.isActive(context)) (context as Activity).finish()
            }
        }

        override fun onClick(v: View?) {
            val context = holder.itemView.context
            RoomStateLabelHelper.jumpToRoom(context, roomModel.roomType, roomModel.roomId, item.userBean.userInfo.userID, RoomEnterCallback(context))
            adapter.trackRoomEnter(adapter.logObjName(roomModel.roomType))
        }
    }

    // Log object name is the prefix plus "live" for live rooms, "ktv" for everything else
    private fun logObjName(stateType: String?): String {
        return if (stateType == "live") {
            logObjPrefix + "live"
        } else {
            logObjPrefix + "ktv"
        }
    }

    private fun trackRoomShow(objName: String) {
        LiveLogReporter.logPageEvent("live_room", objName, null, "live_room")
    }

    private fun trackRoomEnter(objName: String) {
        LiveLogReporter.logPageClick("live_room", objName, null, "live_room")
    }

    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
     */
    fun inflateItemView(parent: ViewGroup): RankViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.live_item_room_star_rank_normal, parent, false)
        return RankViewHolder(view)
    }

    /**
     * Each view is looked up once per holder and reused on every rebind.
     */
    inner class RankViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val rankIndexView: TextView = itemView.findViewById<View>(R.id.rank_index_tv) as TextView
        val rankIconView: ImageView = itemView.findViewById<View>(R.id.live_icon_rank) as ImageView
        val starNumView: TextView = itemView.findViewById<View>(R.id.star_num_tv) as TextView
        val messageView: TextView = itemView.findViewById<View>(R.id.item_message_text_view) as TextView
        val avatarView: BadgeAvatarView = itemView.findViewById<View>(R.id.icon_iv) as BadgeAvatarView
        val nameView: LinearGradientTextView = itemView.findViewById<View>(R.id.name_tv) as LinearGradientTextView
        val sendView: TextView = itemView.findViewById<View>(R.id.txt_send) as TextView
        val stateLabelView = itemView.findViewById<View>(R.id.cs_room_state_label) as RoomStateLabelView
    }

    data class Model(@JvmField var id: Int, @JvmField var userBean: PartyRankingList.RankUserBean, @JvmField var rankType: String, @JvmField var scoreType: Int, @JvmField var isShow: Boolean = false)
}
