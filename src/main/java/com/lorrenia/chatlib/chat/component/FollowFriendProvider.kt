/*
 * Renders user rows for picking a person to mention. createHolder inflates the row, hides the
 * arrow, follow button, role, reason and is-me views, and installs one click listener. bindItem
 * fills in the name, noble styling, family slogan, role tip and avatar badge, and stores the model
 * in the row's tag. The listener reads that tag on each tap, so it always acts on whatever model
 * was bound to the holder most recently. A model with a null userId is drawn as the all-members
 * entry instead of a user.
 */
package com.lorrenia.chatlib.chat.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.view.UserNameView

class FollowFriendProvider : e<FollowFriendProvider.FollowFriendViewHolder, FollowFriendAdapter.FollowFriendModel>() {

    /**
     * Must be assigned before any row is tapped; the click handler reads it, and reading an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var listener: FollowFriendListener

    override fun f(viewGroup: ViewGroup): FollowFriendViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: FollowFriendViewHolder, model: FollowFriendAdapter.FollowFriendModel) {
        bindItem(holder, model)
    }

    fun createHolder(viewGroup: ViewGroup): FollowFriendViewHolder {
        val holder = FollowFriendViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_follow_friend, viewGroup, false))
        // There is one listener per holder, set once here rather than on every bind. The type
        // check skips taps that arrive before bindItem has stored a model in the tag.
        holder.itemView.setOnClickListener { v ->
            val model = v.tag
            if (model is FollowFriendAdapter.FollowFriendModel) {
                // the "mention all" entry is reported with a localized label instead of a user name
                listener.onUserClick(model.nickname, if (model.nickname == "kMentionedAllId") ResourceUtils.getString(R.string.chatlib_all) else model.userName)
            }

        }
        // These views are hidden only here. bindItem never shows any of them again except txtRole,
        // so the rest stay gone for the holder's whole life.
        holder.imgArrow.visibility = View.GONE
        holder.btnFollow.visibility = View.GONE
        holder.txtRole.visibility = View.GONE
        holder.reason.visibility = View.GONE
        holder.txtIsMe.visibility = View.GONE
        return holder
    }


    fun bindItem(holder: FollowFriendViewHolder, model: FollowFriendAdapter.FollowFriendModel) {
        holder.itemView.tag = model
        holder.avatar.tag = model
        // A null userId marks the all-members entry. It gets the localized label with rank and
        // level 0 and a fixed icon, and the method returns before any per-user styling runs.
        if (model.userId == null) {
            holder.username.setUserInfo(ResourceUtils.getString(R.string.chatlib_all), 0, 0)
            holder.avatar.mUserAvatar.setAvatarResource(R.drawable.ic_all_member)
            holder.txtRole.visibility = View.GONE
            return
        }
        // A null userName is shown as an empty name.
        holder.username.setUserInfo(model.userName
                ?: "", model.rank, model.level)
        // A level above 0 picks common_base_color; 0 or below picks the primary text colour. For
        // example, level 3 gives the base colour and level 0 the primary one.
        holder.username.setTextColor(if (model.level > 0) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(R.color.text_title_color_primary))
        // Both flags must be exactly true, so a null flag counts as false. When both are true but
        // nobleUser is null, neither the noble image nor the colour animation is touched.
        if (model.isNoble == true && model.isNobleVisible == true) {
            if (model.nobleUser != null) {
                holder.username.setNobleUserImg(model.nobleUser?.nobleImage)
                // The animation starts only when both baseColor and lightColor are non-empty. If
                // either one is null or empty, the animation is turned off.
                if (!StringUtils.isEmpty(model.nameColor?.baseColor) && !StringUtils.isEmpty(model.nameColor?.lightColor)) {
                    holder.username.setNameColors(model.nameColor?.baseColor, model.nameColor?.lightColor)
                    holder.username.setColorAnimationStart(true)
                } else {
                    holder.username.setColorAnimationStart(false)
                }
            }
        } else {
            // Reached when either flag is false or null, and the name colour animation is stopped.
            holder.username.setNobleUserImg("")
            holder.username.setColorAnimationStart(false)
        }
        holder.username.setFamilySlogan(model.family)
        // The role text shows only when hideRole is false and tip has text; every other path hides
        // it, so recycled rows never keep stale tips.
        if (!model.hideRole) {
            if (!model.tip.isNullOrEmpty()) {
                holder.txtRole.text = model.tip
                holder.txtRole.visibility = View.VISIBLE
            } else {
                holder.txtRole.visibility = View.GONE
            }
        } else {
            holder.txtRole.visibility = View.GONE
        }
        // Missing verifiedInfo or portraitPendantInfo passes null for the matching badge arguments
        // instead of failing.
        holder.avatar.setBadgeDataFull(model.avatarUrl, model.verifiedInfo?.verifiedType, model.portraitPendantInfo?.url, model.portraitPendantInfo?.type)

    }

    interface FollowFriendListener {
        /**
         * nickname is the model's nickname as-is. name is the localized all-members label for the
         * "kMentionedAllId" nickname, and userName for every other row.
         */
        fun onUserClick(nickname: String?, name: String?)
    }

    class FollowFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val avatar: BadgeAvatarView by bindView(R.id.img_avatar)
        val username: UserNameView by bindView(R.id.tv_username)
        val txtRole: TextView by bindView(R.id.txt_position)
        val imgArrow: ImageView by bindView(R.id.img_arrow)
        val btnFollow: QuasaToButton by bindView(R.id.btn_follower_follow)
        val reason: TextView by bindView(com.lorrenia.quasato.user.R.id.tv_tip)
        val txtIsMe: TextView by bindView(com.lorrenia.quasato.user.R.id.txt_isme)
    }
}
