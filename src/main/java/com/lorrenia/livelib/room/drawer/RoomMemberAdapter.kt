/*
 * Shows room members as avatar views built in code, one BadgeAvatarView per row. RoomMemberState
 * copies the display fields out of a UserInfo when userInfo is assigned. Each bind tags the avatar
 * with that UserInfo, and the click handler added at creation reads the tag back and passes it to
 * the listener. No click handler is added when the listener is null.
 */
package com.lorrenia.livelib.room.drawer

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class RoomMemberAdapter(private val listener: MemberClickListener? = null) :
    com.quavarex.lego.e<RoomMemberAdapter.MemberViewHolder, RoomMemberAdapter.RoomMemberState>() {
    class RoomMemberState {
        @JvmField
        var uid: Long? = null
        @JvmField
        var avatar: String? = null
        @JvmField
        var pendantUrl: String? = null
        @JvmField
        var pendantType: Int? = null
        @JvmField
        var pendantSmallRes: String? = null
        /**
         * The setter copies uid, avatar and the pendant fields from the UserInfo, and assigning
         * null clears all of them. Any field set directly is overwritten the next time userInfo is
         * assigned.
         */
        var userInfo: UserInfo? = null
            set(value) {
                uid = value?.uid
                avatar = value?.profile_image
                pendantUrl = value?.extraBean?.portraitPendantInfo?.url
                pendantSmallRes = value?.extraBean?.portraitPendantInfo?.webpRes?.smallRes
                pendantType = value?.extraBean?.portraitPendantInfo?.type
                field = value
            }
    }

    override fun f(parent: ViewGroup): MemberViewHolder {
        val context = parent.context
        val avatarImg = BadgeAvatarView(context)
        // The outer view's size comes from a dimension resource, while the avatar inside it is
        // fixed at 24dp.
        val avatarSize = ResourceUtils.getDimension2(R.dimen.live_top_online_avatar_size).toInt()
        avatarImg.setAvatarSize(DimenUtils.dpToPx(24f))
        avatarImg.layoutParams = ViewGroup.MarginLayoutParams(avatarSize, avatarSize)
        // The handler is added once per created view. Because it reads the tag when the tap
        // happens, a recycled view reports the user bound to it at that moment.
        listener?.let { l ->
            avatarImg.setOnClickListener {
                val info = it.tag
                // A tag that is null or not a UserInfo is ignored.
                if (info is UserInfo) {
                    l.onClick(info)
                }
            }
        }
        return MemberViewHolder(avatarImg)
    }

    override fun f(holder: MemberViewHolder, model: RoomMemberState) {
        val avatarImg = holder.avatarImg
        // Set on every bind, so the click handler always sees the current member.
        holder.avatarImg.tag = model.userInfo
        // The verified type is read from userInfo directly, while the other values come from the
        // fields the setter copied.
        avatarImg.setBadgeDataFull(model.avatar, model.userInfo?.verifiedType, model.pendantUrl, model.pendantType, model.pendantSmallRes)
    }

    class MemberViewHolder(val avatarImg: BadgeAvatarView) : RecyclerView.ViewHolder(avatarImg)

    interface MemberClickListener {
        fun onClick(info: UserInfo)
    }
}
