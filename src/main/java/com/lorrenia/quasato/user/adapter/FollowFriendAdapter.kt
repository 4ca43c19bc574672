/*
 * Shows a list of users as rows with an avatar, a name, a tip, a role, a follow control and a room
 * label, and reports taps and first exposures to tracking and to two optional listeners. The
 * view-creating f attaches the click handlers once per holder. Those handlers read the bound model
 * back from each view's tag, which the binding f sets on every bind, so they follow recycled rows
 * without being attached again. Listeners are read when a tap happens, while hideRank and
 * showFollowButton are read at bind time, so changing them affects only rows bound afterwards.
 * Follow state, noble styling and room-label visibility are worked out again from the model on
 * every bind.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.lorrenia.common.view.RoomStateLabelView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.guide.logFollow
import com.lorrenia.quasato.user.guide.logUserItemClick
import com.lorrenia.quasato.user.guide.logUserItemExpose
import com.lorrenia.quasato.user.model.Family
import com.lorrenia.quasato.user.model.NobleUserModel
import com.lorrenia.quasato.user.model.PortraitPendantInfo
import com.lorrenia.quasato.user.model.UserNameColorModel
import com.lorrenia.quasato.user.model.UserRoomModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView

class FollowFriendAdapter : VisibleItemComponent<FollowFriendAdapter.FollowFriendHolder, FollowFriendAdapter.FollowFriendModel>() {

    var listener: FollowActionListener? = null
    var roomListener: RoomActionListener? = null
    var hideRank = false
    var showFollowButton = true

    override fun f(parent: ViewGroup): FollowFriendHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_follow_friend,
            parent, false)
        val holder = FollowFriendHolder(itemView)
        // Each handler takes the model from the view's tag, so a tap that comes before any bind
        // finds a null tag and does nothing.
        itemView.setOnClickListener { v ->
            v.tag?.let {
                if (it is FollowFriendModel) {
                    // A null userId skips the listener callback, but the click is still logged
                    // with a null id.
                    it.userId?.let { userId ->
                        listener?.onItemClick(userId)
                    }
                    val extraData = ArrayMap<String, Any>()
                    // adapterPosition is read when the tap happens, so it gives the row's current
                    // position, or -1 (RecyclerView.NO_POSITION) if the item has been removed.
                    extraData.put("index", holder.adapterPosition)
                    logUserItemClick(it.userId, StateManager.getInstance().getCurrentPage(),
                        StateManager.getInstance().getSourcePage(), it.trackId,
                        extraData)
                }
            }
        }
        // The avatar has its own click listener, so taps on it do not reach the row's listener;
        // the row callback and its log are therefore repeated here.
        holder.avatar.setOnClickListener { v ->
            v.tag?.let {
                if (it is FollowFriendModel) {
                    it.userId?.let { userId ->
                        listener?.onItemClick(userId)
                    }
                    val extraData = ArrayMap<String, Any>()
                    extraData.put("index", holder.adapterPosition)
                    logUserItemClick(it.userId,
                        StateManager.getInstance().getCurrentPage(),
                        StateManager.getInstance().getSourcePage(),
                        it.trackId,
                        extraData)
                }
            }
        }
        holder.roomStateLabel.setOnClickListener { v ->
            v.tag?.let {
                if (it is FollowFriendModel) {
                    // Room type and id may be null here, but the label is only shown when roomType
                    // is non-empty, as decided in the binding f.
                    roomListener?.joinRoom(it.room?.roomType, it.room?.roomId, it.userId)
                }
            }

        }
        return holder
    }

    override fun f(holder: FollowFriendHolder, model: FollowFriendModel) {
        // All three clickable views get the current model as their tag on every bind, so handlers
        // on a recycled holder never act on an earlier model.
        holder.itemView.tag = model
        holder.avatar.tag = model
        holder.roomStateLabel.tag = model
        // With hideRank set, 0 is passed instead of model.rank.
        val rank = if (hideRank) 0 else model.rank
        holder.username.setUserInfo(model.userName ?: "", rank, model.level)
        // Any positive level picks the base colour; a level of zero or below uses the primary
        // title colour.
        holder.username.setTextColor(
            if (model.level > 0) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(
                R.color.text_title_color_primary))

        val isNoble = model.isNoble ?: false
        val isNobleVisible = model.isNobleVisible ?: false
        // Noble styling needs both isNoble and isNobleVisible to be true; a null counts as false.
        // If both are true but nobleUser is null, the image is cleared and the colour animation
        // is stopped as well.
        if (!isNoble || !isNobleVisible || model.nobleUser == null) {
            holder.username.setNobleUserImg("")
            holder.username.setColorAnimationStart(false)
        } else {
            holder.username.setNobleUserImg(model.nobleUser?.nobleImage)
            // The colour animation starts only when both baseColor and lightColor are non-empty;
            // otherwise the noble image stays but the name colours are left unset.
            if (StringUtils.isEmpty(model.nameColor?.baseColor) || StringUtils.isEmpty(
                    model.nameColor?.lightColor)) {
                holder.username.setColorAnimationStart(false)
            } else {
                holder.username.setNameColors(model.nameColor?.baseColor,
                    model.nameColor?.lightColor)
                holder.username.setColorAnimationStart(true)
            }
        }

        holder.username.setFamilySlogan(model.family)

        // Both branches set visibility because holders are reused, so a row without a tip must
        // hide a reason shown for an earlier model.
        if (model.tip.isNullOrEmpty()) {
            holder.reason.visibility = View.GONE
        } else {
            holder.reason.text = model.tip
            holder.reason.visibility = View.VISIBLE
        }

        // hideRole overrides any role text, so a true hideRole hides the role even when it is
        // non-empty.
        if (!model.hideRole && !model.role.isNullOrEmpty()) {
            holder.txtRole.text = model.role
            holder.txtRole.visibility = View.VISIBLE
        } else {
            holder.txtRole.visibility = View.GONE
        }
        bindFollowButton(holder, model)
        // A missing verifiedInfo or portraitPendantInfo passes nulls for its fields.
        holder.avatar.setBadgeDataFull(model.avatarUrl,
            model.verifiedInfo?.verifiedType,
            model.portraitPendantInfo?.url,
            model.portraitPendantInfo?.type)

        // The label is shown only when roomType is non-empty and roomListener answers exactly
        // false; a true answer, a null answer or a missing listener hides it.
        if (!model.room?.roomType.isNullOrEmpty()) {
            val isRoomActive = roomListener?.isRoomActive(model.room?.roomType, model.room?.roomId)
            if (isRoomActive == false) {
                holder.roomStateLabel.visibility = View.VISIBLE
                model.room?.let {
                    // The second argument is true only on the first bind of this room model, since
                    // isShow is set right after. For example, the first bind sees isShow false and
                    // passes true, and every later rebind passes false.
                    holder.roomStateLabel.updateLabel(it.roomType, !it.isShow)
                    it.isShow = true
                }
            } else
                holder.roomStateLabel.visibility = View.GONE
        } else {
            holder.roomStateLabel.visibility = View.GONE
        }
    }

    /**
     * When UserManager reports model.userId as the current user, the follow button and arrow are
     * hidden and txtIsMe follows isMe. For any other user, showFollowButton chooses between the
     * button and the arrow.
     */
    private fun bindFollowButton(holder: FollowFriendHolder, model: FollowFriendModel) {
        if (UserManager.instance.isCurrentUser(model.userId)) {
            holder.btnFollow.visibility = View.GONE
            holder.imgArrow.visibility = View.GONE
            if (model.isMe)
                holder.txtIsMe.visibility = View.VISIBLE
            else
                holder.txtIsMe.visibility = View.GONE
        } else {
            holder.txtIsMe.visibility = View.GONE
            holder.btnFollow.style = QuasaToButton.Style.gray
            setFollowState(model.isFollowing, holder.btnFollow)
            // A new listener capturing this model is set on every bind, so a recycled holder logs
            // and calls back with the model it currently shows; a null userId reaches onFollow as
            // an empty string.
            holder.btnFollow.listener = object : QuasaToButton.OnClickListener {
                override fun onClick(view: View) {
                    val extraData = ArrayMap<String, Any>()
                    extraData.put("index", holder.adapterPosition)
                    logFollow(model.userId, StateManager.getInstance().getCurrentPage(),
                        StateManager.getInstance().getSourcePage(),
                        model.trackId, extraData)
                    listener?.onFollow(model.userId ?: "")
                }
            }
            if (!showFollowButton) {
                holder.btnFollow.visibility = View.GONE
                holder.imgArrow.visibility = View.VISIBLE
            } else {
                holder.btnFollow.visibility = View.VISIBLE
                holder.imgArrow.visibility = View.GONE
            }
        }
    }

    /**
     * Following shows the FOLLOWING text and passes false to setClickAble; not following shows
     * FOLLOW and passes true.
     */
    private fun setFollowState(isFollowing: Boolean, button: QuasaToButton) {
        if (isFollowing) {
            button.setText(ResourceUtils.getString(R.string.FOLLOWING))
            button.setClickAble(false)
        } else {
            button.setText(ResourceUtils.getString(R.string.FOLLOW))
            button.setClickAble(true)
        }
    }

    // Logs the exposure of each item only once.
    override fun onItemVisible(holder: FollowFriendHolder, model: FollowFriendModel) {
        // The flag lives on the model, not on the holder, so rebinding or recycling does not log
        // the same model again.
        if (!model.exposed) {
            model.exposed = true
            val extraData = ArrayMap<String, Any>()
            extraData.put("index", holder.adapterPosition)
            logUserItemExpose(model.userId, StateManager.getInstance().getCurrentPage(),
                StateManager.getInstance().getSourcePage(),
                model.trackId,
                extraData)
        }
    }

    /**
     * Each view is obtained through a bindView delegate using an id from the item_follow_friend
     * layout.
     */
    class FollowFriendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: BadgeAvatarView by bindView(R.id.img_avatar)
        val btnFollow: QuasaToButton by bindView(R.id.btn_follower_follow)
        val username: UserNameView by bindView(R.id.tv_username)
        val reason: TextView by bindView(R.id.tv_tip)
        val txtRole: TextView by bindView(R.id.txt_position)
        val txtIsMe: TextView by bindView(R.id.txt_isme)
        val imgArrow: ImageView by bindView(R.id.img_arrow)
        val roomStateLabel: RoomStateLabelView by bindView(R.id.cs_room_state_label)
    }

    class FollowFriendModel {
        @JvmField var userName: String? = null
        @JvmField var userId: String? = null
        @JvmField var nickname: String? = null
        @JvmField var avatarUrl: String? = null
        @JvmField var rank: Int = 0
        @JvmField var tip: String? = null
        @JvmField var role: String? = null
        @JvmField var level: Int = 0
        @JvmField var isMe = false
        @JvmField var isFollowing: Boolean = false
        @JvmField var hideRole: Boolean = false
        @JvmField var verifiedInfo: VerifiedInfoModel? = null
        @JvmField var checked = false
        @JvmField var exposed = false
        @JvmField var trackId: String? = null
        @SerializedName(value = "is_noble")
        var isNoble: Boolean? = false
        @SerializedName(value = "noble_privilege")
        var nobleUser: NobleUserModel? = null
        @SerializedName(value = "name_high")
        var nameColor: UserNameColorModel? = null
        @SerializedName(value = "family")
        var family: Family? = null
        @SerializedName(value = "is_noble_visiable")
        var isNobleVisible: Boolean? = false
        @SerializedName(value = "portrait_pendant_info")
        var portraitPendantInfo: PortraitPendantInfo? = null
        @SerializedName(value = "room")
        var room: UserRoomModel? = null
    }

    interface FollowActionListener {
        fun onFollow(userId: String)
        fun onItemClick(userId: String)
    }

    interface RoomActionListener {
        fun joinRoom(roomType: String?, roomID: String?, userId: String?)
        /**
         * A null return is handled like true, so the room label stays hidden.
         */
        fun isRoomActive(roomType: String?, roomId: String?): Boolean?
    }
}
