/*
 * Builds a list section that hosts invite-by-phone rows, follow rows, separators and a loading
 * row, and relays taps from the two friend adapters to one FriendGuideListener. The anonymous
 * listeners read the listener field only when an event fires, so the owner may assign it after
 * construction; while it is null, taps are dropped.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter

class FriendGuideItem : VisibilityLegoAdapter() {

    interface FriendGuideListener {
        fun onPhoneSelected(phone: String)
        fun onUserSelected(userID: String)
    }

    init {
        f(true)
        c(false)
        val phoneAdapter = InviteFriendAdapter()
        phoneAdapter.listener = object : InviteFriendAdapter.InviteListener {
            override fun onInviteClick(phone: String) {
                listener?.onPhoneSelected(phone)
            }
        }
        val friendAdapter = FollowFriendAdapter()
        friendAdapter.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(userID: String) {
                listener?.onUserSelected(userID)
            }

            override fun onItemClick(userID: String) {
            }
        }
        // Adapters are registered in this order: phone invites, followable users, separators, then
        // the loading row.
        f(phoneAdapter)
        f(friendAdapter)
        f(SeparatorAdapter())
        f(LoadingItemBinder())
    }

    @JvmField
    var listener: FriendGuideListener? = null

}
