package com.lorrenia.quasato.profile.binder

import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter

/**
 * The rows of a followee list: users (with a follow button only on another user's list) and
 * native ads, whose clicks, follows, room labels and ad closes go to the ProfileHeaderListener.
 */
class FollowListAdapter(isOtherUser: Boolean) : VisibilityLegoAdapter() {

    private var listener: ProfileHeaderListener? = null

    interface ProfileHeaderListener {
        /** A user row was tapped. */
        fun onFollowUser(userID: String)

        /** The follow button of a user row was tapped. */
        fun onUnfollowUser(userID: String)

        /** The ad at this position was closed. */
        fun onAdItemClicked(position: Int)

        /** The room label of a user row was tapped: the room's kind, its id and its owner. */
        fun onTrackAction(userID: String?, cid: String?, owner: String?)

        /** Whether the room (kind, id) behind a user row's label has ended. */
        fun onConfirmAction(userID: String?, cid: String?): Boolean?
    }

    init {
        val followAdapter = FollowFriendAdapter()
        followAdapter.showFollowButton = isOtherUser
        followAdapter.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(userId: String) {
                listener?.onUnfollowUser(userId)
            }

            override fun onItemClick(userId: String) {
                listener?.onFollowUser(userId)
            }
        }
        followAdapter.roomListener = object : FollowFriendAdapter.RoomActionListener {
            override fun joinRoom(roomType: String?, roomID: String?, userId: String?) {
                listener?.onTrackAction(roomType, roomID, userId)
            }

            override fun isRoomActive(roomType: String?, roomId: String?): Boolean? {
                return listener?.onConfirmAction(roomType, roomId)
            }
        }
        register(followAdapter)
        register(NativeAdAdapter(object : NativeAdAdapter.OnAdItemCloseListener {
            override fun onAdClosed(position: Int) {
                listener?.onAdItemClicked(position)
            }
        }))
    }

    fun setListener(listener: ProfileHeaderListener) {
        this.listener = listener
    }

    val items: MutableList<Any>
        get() = data

    fun setItems(list: List<Any>) {
        c(list)
    }

    fun updateItem(item: Any) {
        f(item)
    }
}
