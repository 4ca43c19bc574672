/*
 * Binds the first-place row of a star ranking list. The row shows an avatar with an optional
 * pendant, a coloured name, a fixed top-one badge, the score, a send tip, a follow button and a
 * live-room label. f(ViewGroup) inflates the holder, f(holder, model) fills it, and onItemVisible
 * logs room exposure at most once per model through the model's isShow flag. Row and follow clicks
 * go to an optional RankItemListener, and a follow click also marks the user followed locally.
 * Tapping the room label jumps to the room and finishes the hosting Activity once the jump
 * completes.
 */
package com.lorrenia.livelib.partyrank

import android.app.Activity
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
import com.lorrenia.livelib.R
import com.lorrenia.livelib.rank.RankItemListener
import com.lorrenia.livelib.rank.RankItemStyler
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.holder.RoomChatViewHolder
import com.lorrenia.quasato.online.badge.RoomStateLabelHelper
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.user.model.UserRoomModel

class StarRankItemBinder(private var logObjPrefix: String) :
    VisibleItemComponent<StarRankItemBinder.RankViewHolder, StarRankItemBinder.Model>(),
    RankItemStyler {

    /**
     * Read at click time, so a listener set after binding still gets clicks. When it is null,
     * clicks do nothing except the local follow update.
     */
    private var listener: RankItemListener? = null

    /**
     * A mutable row model. isShow is flipped in place, so it suppresses repeat exposure logs only
     * as long as the same Model instance is reused.
     */
    data class Model(
        @JvmField var id: Int,
        @JvmField var userBean: PartyRankingList.RankUserBean,
        @JvmField var rankType: String,
        @JvmField var scoreType: Int,
        @JvmField var isShow: Boolean = false
    )

    fun getListener(): RankItemListener? {
        return listener
    }

    fun setListener(listener: RankItemListener?) {
        this.listener = listener
    }

    // Reports the room label exposure only once per model.
    override fun onItemVisible(holder: RankViewHolder, model: Model) {
        // Rows without a room model are not logged and keep isShow false, so they can still log
        // later.
        if (!model.isShow && model.userBean.userRoomModel != null) {
            model.isShow = true
            logRoomShow(buildLogObjName(model.userBean.userRoomModel.roomType))
        }
    }

    /**
     * Any roomType other than exactly live, including null, gives the ktv name. For example,
     * prefix rank_ with roomType party yields rank_ktv.
     */
    private fun buildLogObjName(s: String?): String {
        if (s == "live") {
            return "${logObjPrefix}live"
        }
        return "${logObjPrefix}ktv"
    }

    override fun f(holder: RankViewHolder, model: Model) {
        val userInfo = model.userBean.userInfo
        // A missing verifiedInfo yields -1 for verifiedType.
        val verifiedType = userInfo.verifiedInfo?.verifiedType ?: -1
        // With a pendant, the full badge call also passes the pendant's url, its type and its
        // optional large webp resource. Without one, only the avatar and verification type are
        // passed.
        if (userInfo.portraitPendantInfo != null) {
            holder.getAvatarView()
                .setBadgeDataFull(
                    userInfo.avatar, verifiedType,
                    userInfo.portraitPendantInfo!!.url,
                    userInfo.portraitPendantInfo!!.type,
                    userInfo.portraitPendantInfo!!.webpRes?.largeRes
                )
        } else {
            holder.getAvatarView().setBadgeDataFull(userInfo.avatar, verifiedType)
        }
        // The noble colour model is passed only when the user is noble and that status is visible.
        // Otherwise null is passed, alongside the VIP flag and the fallback colour resource.
        RoomChatViewHolder.bindNameColor(
            holder.getNameView(),
            userInfo.stageName,
            if (userInfo.isNoble && userInfo.isNobleVisiable) userInfo.userNameColorModel else null,
            userInfo.isVip,
            R.color.permission_title_color
        )
        // Always clears the index text and draws the top-one badge, so this binder fits only the
        // first-ranked entry.
        holder.getRankIndexView().text = ""
        holder.getRankIndexView().setBackgroundResource(R.drawable.ic_party_rank_top_one)
        RankItemStyler.RankItemViews.bindScore(this,
            holder.getRankIcon(),
            holder.getStarNumView(), model.userBean, model.rankType, model.scoreType
        )
        RankItemStyler.RankItemViews.bindSendTip(this, holder.getSendView(), model.rankType)
        RankItemStyler.RankItemViews.bindFollow(this, holder.getMessageView(), model.userBean, model.rankType)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getListener()?.onUserClick(model.userBean)
            }
        })
        holder.getMessageView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getListener()?.onUserFollow(model.userBean)
                // Marks the user followed as soon as the listener is told, without waiting for any
                // result, then redraws the follow view from the updated bean.
                model.userBean.userInfo?.isFollowed = true
                RankItemStyler.RankItemViews.bindFollow(this@StarRankItemBinder, holder.getMessageView(), model.userBean, model.rankType)
            }
        })
        if (model.userBean.userRoomModel != null) {
            holder.getRoomStateLabel().visibility = View.VISIBLE
            val roomModel: UserRoomModel = model.userBean.userRoomModel
            // The label gets !isShow before isShow is set to true. Only the first bind of a given
            // room model passes true, and later rebinds of the same room model pass false.
            holder.getRoomStateLabel().updateLabel(roomModel.roomType, !roomModel.isShow)
            holder.getRoomStateLabel().setOnClickListener(RoomClickListener(roomModel, this, holder, model))
            roomModel.isShow = true
        } else {
            // INVISIBLE keeps the label's space, so the row layout does not shift.
            holder.getRoomStateLabel().visibility = View.INVISIBLE
        }
    }

    /**
     * Holds the row's room, binder, holder and model, so a click can jump to the room and log
     * through the binder.
     */
    private class RoomClickListener : View.OnClickListener {
        private var roomModel: UserRoomModel
        private var holder: RankViewHolder
        private var model: Model
        private var binder: StarRankItemBinder

        constructor(
            roomModel: UserRoomModel,
            binder: StarRankItemBinder,
            holder: RankViewHolder,
            model: Model
        ) {
            this.roomModel = roomModel
            this.binder = binder
            this.holder = holder
            this.model = model
        }

        override fun onClick(v: View) {
            // Taken from the row view, so the Activity finished on completion is the one hosting
            // the list.
            val context = holder.itemView.context
            RoomStateLabelHelper.jumpToRoom(
                context, roomModel.roomType,
                roomModel.roomId, model.userBean.userInfo.userID,
                object : RoomStateLabelHelper.JumpCallback {
                    override fun onComplete() {
                        // Finishes only when the context is an Activity that ActivityUtils reports
                        // as active.
                        if (context is Activity && ActivityUtils.isActive(context)) {
                            context.finish()
                        }
                    }
                })
            // Sent right away, not after the jump completes.
            binder.logRoomClick(binder.buildLogObjName(roomModel.roomType))
        }

    }

    override fun f(viewGroup: ViewGroup): RankViewHolder {
        val contentView: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.live_item_room_star_rank_first, viewGroup, false)
        return RankViewHolder(contentView)
    }

    private fun logRoomShow(objName: String) {
        LiveLogReporter.logPageEvent("live_room",objName, null, "live_room")
    }

    private fun logRoomClick(objName: String) {
        LiveLogReporter.logPageClick("live_room",objName, null, "live_room")
    }

    /**
     * An inner class, so each holder keeps a reference to its binder.
     */
    inner class RankViewHolder : RecyclerView.ViewHolder {
        private var avatarView: BadgeAvatarView
        private var nameView: LinearGradientTextView
        private var rankIcon: ImageView
        private var starNumView: TextView
        private var rankIndexView: TextView
        private var messageView: TextView
        private var sendView: TextView

        fun getRankIcon(): ImageView {
            return rankIcon
        }

        fun getRoomStateLabel(): RoomStateLabelView {
            return roomStateLabel
        }

        fun getAvatarView(): BadgeAvatarView {
            return avatarView
        }

        fun getNameView(): LinearGradientTextView {
            return nameView
        }

        fun getStarNumView(): TextView {
            return starNumView
        }

        fun getRankIndexView(): TextView {
            return rankIndexView
        }

        fun getMessageView(): TextView {
            return messageView
        }


        fun getSendView(): TextView {
            return sendView
        }

        private var roomStateLabel: RoomStateLabelView

        /**
         * Every view is looked up once here and reused on each bind.
         */
        constructor(itemView: View) : super(itemView) {
            avatarView = itemView.findViewById(R.id.icon_iv)
            nameView = itemView.findViewById(R.id.name_tv)
            rankIcon = itemView.findViewById(R.id.live_icon_rank)
            starNumView = itemView.findViewById(R.id.star_num_tv)
            rankIndexView = itemView.findViewById(R.id.rank_index_tv)
            messageView = itemView.findViewById(R.id.item_message_text_view)
            sendView = itemView.findViewById(R.id.txt_send)
            roomStateLabel = itemView.findViewById(R.id.cs_room_state_label)
        }

    }
}
