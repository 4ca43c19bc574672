/*
 * Renders one nearby-user row: avatar, name with optional noble styling, follow state, family
 * slogan, distance, and a three-column grid of the user's recordings. The grid's adapter is built
 * once in init and shares the userAdapter PositionState with this holder. On each bind, the holder
 * fills the user views first, then writes this row's adapter position into that shared object
 * before handing the records to the grid adapter.
 */
package com.lorrenia.quasato.trend.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.trend.adapter.PositionState
import com.lorrenia.quasato.trend.adapter.TrendNearbyMusicItem
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel
import com.lorrenia.quasato.trend.bean.TrendNearbyMusicViewModel
import com.lorrenia.quasato.trend.card.TrendTweetMusicDelegate
import com.lorrenia.quasato.user.model.Family
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.view.animView.FollowView

class NearbyUserViewHolder(private var rootView: View) : RecyclerView.ViewHolder(rootView) {

    val imgUserIcon: BadgeAvatarView by ViewFinder(this, R.id.img_user_icon)
    val txtUserName: UserNameView by ViewFinder(this, R.id.txt_user_name)
    val tvLocation: TextView by ViewFinder(this, R.id.tv_location)
    val tvFollow: FollowView by ViewFinder(this, R.id.v_follow)
    val rccList: RecyclerView by ViewFinder(this, R.id.rcy_recording)
    val userContainer: View by ViewFinder(this, R.id.user_container)

    /**
     * Passed to the grid adapter as nearByParentIndex; bindRecords updates its position on every
     * bind, so the grid can read which parent row it belongs to.
     */
    private val userAdapter = PositionState()

    private val httpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    init {
        this.rccList.layoutManager = GridLayoutManager(rccList.context, 3)
        // Created once per holder, so every bind reuses the same delegate and its trend_nearby
        // page tag.
        this.rccList.adapter = TrendNearbyMusicItem(TrendTweetMusicDelegate<TrendNearbyMusicViewModel>("nearby", "nearby", "nearby", httpClient, null).apply {
            setPageTag("trend_nearby")
        }, nearByParentIndex = this.userAdapter)
    }

    fun bind(data: TrendNearByUserViewModel) {
        bindUserInfo(this, data)
        bindRecords(this, data)
    }

    private fun bindUserInfo(holder: NearbyUserViewHolder?, model: TrendNearByUserViewModel?) {
        if (holder == null) return
        val user = model?.user ?: return
        holder.imgUserIcon.setBadgeDataFull(user.avatar, user.verifiedInfo?.verifiedType, user.portraitPendantInfo?.url, user.portraitPendantInfo?.type)
        // Whitespace and control characters (anything at or below ' ') are trimmed from both ends;
        // a null or empty name skips trimming and is passed on as is.
        var userName: CharSequence? = ResourceUtils.wrapIfRtlStart(user.stageName)
        if (!TextUtils.isEmpty(userName)) {
            userName = userName?.trim { it <= ' ' }
        }
        holder.txtUserName.setUserInfo(userName, 0, user.vipLevel)
        // Noble styling needs both flags, and the name color animation also needs non-empty base
        // and light colors; otherwise the animation is stopped.
        if (user.isNoble && user.isNobleVisiable) {
            holder.txtUserName.setNobleUserImg(user.nobleUserModel.nobleImage)
            if (!StringUtils.isEmpty(user.userNameColorModel.baseColor) && !StringUtils.isEmpty(user.userNameColorModel.lightColor)) {
                holder.txtUserName.setNameColors(user.userNameColorModel.baseColor, user.userNameColorModel.lightColor)
                holder.txtUserName.setColorAnimationStart(true)
            } else {
                holder.txtUserName.setColorAnimationStart(false)
            }
        } else {
            // A recycled holder may still show the previous user's noble image and animation, so
            // both are reset here.
            holder.txtUserName.setNobleUserImg("")
            holder.txtUserName.setColorAnimationStart(false)
        }
        holder.tvFollow.setFollow(user.isFollowed)
        bindFamily(holder, user.family)
        bindLocation(holder, user.useLocationDistance)
    }

    private fun bindFamily(holder: NearbyUserViewHolder?, family: Family?) {
        holder?.txtUserName?.setFamilySlogan(family)
    }


    private fun bindRecords(holder: NearbyUserViewHolder?, model: TrendNearByUserViewModel?) {
        if (holder == null) {
            return
        }
        if (model == null) return
        // The cast holds because init always installs a TrendNearbyMusicItem on this list.
        val musicItem = holder.rccList.adapter as TrendNearbyMusicItem
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row's position is not yet
        // known, for example during pending adapter updates.
        musicItem.nearByParentIndex.position = holder.adapterPosition
        // A null records field still yields an empty list, so c receives a non-null list on every
        // bind.
        val list = mutableListOf<Any>()
        model.records?.let {
            list.addAll(it)
        }
        musicItem.c(list)
    }


    private fun bindLocation(holder: NearbyUserViewHolder?, distance: String?) {
        if (holder == null) {
            return
        }
        // Both branches set visibility because the holder is recycled; a null or empty distance
        // hides the label.
        if (distance.isNullOrEmpty()) {
            holder.tvLocation.visibility = View.GONE
        } else {
            holder.tvLocation.visibility = View.VISIBLE
            holder.tvLocation.text = ResourceUtils.wrapIfRtlStart(distance)
        }
    }

    companion object {
    }
}
