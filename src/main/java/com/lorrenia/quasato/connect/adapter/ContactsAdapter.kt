/*
 * Assembles a contacts list adapter from follow-all, invite, follow-friend, load-more, separator
 * and loading rows, and turns each child callback into a call on one ContactsListener. The
 * anonymous relays look up listener at callback time, so it may be set after construction; while
 * it is null, taps are ignored.
 */
package com.lorrenia.quasato.connect.adapter

import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter
import com.lorrenia.quasato.user.connect.followall.FollowAllAdapter

class ContactsAdapter : VisibilityLegoAdapter() {
    init {
        f(true)
        c(false)
        val inviteFriendAdapter = InviteFriendAdapter()
        inviteFriendAdapter.listener = object : InviteFriendAdapter.InviteListener {
            // The phone number from an invite tap is passed on unchanged as onPhoneInvite.
            override fun onInviteClick(phone: String) {
                listener?.onPhoneInvite(phone)
            }
        }
        val followFriendAdapter = FollowFriendAdapter()
        followFriendAdapter.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(userID: String) {
                listener?.onInviteClick(userID)

            }

            override fun onItemClick(userID: String) {
                listener?.onFollowUser(userID)
            }
        }

        val followAllAdapter = FollowAllAdapter()
        followAllAdapter.listener = object : FollowAllAdapter.FollowAllListener {
            override fun onFollowAllClick() {
                listener?.onSkipClick()
            }
        }

        val loadMoreBinder = LoadMoreBinder()
        loadMoreBinder.listener = object : LoadMoreBinder.LoadMoreListener {
            // A tap on the load-more row is reported as onContactsPermission; this adapter fetches
            // nothing itself.
            override fun onLoadMoreClick() {
                listener?.onContactsPermission()
            }
        }
        f(followAllAdapter)
        f(inviteFriendAdapter)
        f(followFriendAdapter)
        f(loadMoreBinder)
        f(SeparatorAdapter())
        f(LoadingItemBinder())
    }

    var listener: ContactsListener? = null

    /**
     * Callbacks the hosting screen implements; each of the five is fired only by one of the child
     * adapter relays set up in init.
     */
    interface ContactsListener {
        fun onContactsPermission()
        fun onFollowUser(userID: String)
        fun onInviteClick(phone: String)
        fun onPhoneInvite(phone: String)
        fun onSkipClick()
    }
}
