/*
 * Builds the profile list section from three child adapters, passed to f in this order: user rows
 * from FollowFriendAdapter, a native ad adapter, and a LoadMoreBinder. The user adapter's item,
 * follow, room-join and room-state callbacks, and the ad's close callback, are all relayed to the
 * single ProfileHeaderListener held in listener. Each relay reads listener when the event fires,
 * so it can be set or replaced after construction; while it is null, events are dropped.
 */
package com.lorrenia.quasato.profile.adapter

import com.quavarex.lego.d
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter

/**
 * 个人页列表：用户项、原生广告和加载更多
 */
class ProfileHeaderSection(showFollowButton: Boolean) : d() {

    private val userSection = FollowFriendAdapter()

    var listener: ProfileHeaderListener? = null

    init {
        f(true)
        c(false)
        userSection.hideRank = true
        // Rank is always hidden; only the follow button depends on the constructor argument.
        userSection.showFollowButton = showFollowButton
        userSection.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onItemClick(userID: String) {
                listener?.onFollowUser(userID)
            }

            override fun onFollow(userID: String) {
                listener?.onUnfollowUser(userID)
            }
        }
        userSection.roomListener = object : FollowFriendAdapter.RoomActionListener {
            override fun joinRoom(id: String?, source: String?, reason: String?) {
                listener?.onTrackAction(id, source, reason)
            }

            // Returns null when no listener is set, because the safe call yields null.
            override fun isRoomActive(roomId: String?, userId: String?): Boolean? {
                return listener?.onConfirmAction(roomId, userId)
            }
        }
        f(userSection)
        val nativeAdAdapter = NativeAdAdapter(object : NativeAdAdapter.OnAdItemCloseListener {
            override fun onAdClosed(position: Int) {
                listener?.onAdItemClicked(position)
            }
        })
        nativeAdAdapter.setBackgroundRes(R.drawable.common_item_bg_clicked_no_transparent_white)
        f(nativeAdAdapter)
        f(LoadMoreBinder())
    }

    interface ProfileHeaderListener {
        fun onFollowUser(userID: String)

        fun onUnfollowUser(userID: String)

        fun onTrackAction(id: String?, source: String?, reason: String?)

        fun onConfirmAction(roomId: String?, userId: String?) : Boolean?

        fun onAdItemClicked(position: Int)
    }
}
