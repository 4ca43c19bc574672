/*
 * Assembles a connect list adapter from a find-friend type row, a follow-friend row and shared
 * loading, load-more, section and no-more-data rows, and relays the child callbacks to one
 * ConnectListener. The relay objects read listener only when a callback fires, so assigning it
 * after construction still works.
 */
package com.lorrenia.quasato.connect.adapter

import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.quasato.user.adapter.FindFriendAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter

class ConnectAdapter : VisibilityLegoAdapter() {
    init {
        f(true)
        c(false)
        val findFriendAdapter = FindFriendAdapter()
        findFriendAdapter.listener = object : FindFriendAdapter.TypeSelectListener {
            // The selected type position is passed on unchanged as onTabSelected.
            override fun onTypeSelected(position: Int) {
                listener?.onTabSelected(position)
            }
        }
        val followFriendAdapter = FollowFriendAdapter()
        followFriendAdapter.hideRank = true
        followFriendAdapter.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(userID: String) {
                listener?.onFollowUser(userID)
            }

            override fun onItemClick(userID: String) {
                listener?.onUserClick(userID)
            }
        }
        f(findFriendAdapter)
        f(followFriendAdapter)
        f(LoadMoreBinder())
        f(LoadingItemBinder())
        f(SectionDelegate())
        f(NoMoreDataItemBinder())
    }

    /**
     * Stays null until the host sets it; every relay uses a safe call, so taps made while it is
     * null are dropped.
     */
    var listener: ConnectListener? = null

    interface ConnectListener {
        fun onTabSelected(position: Int)
        fun onUserClick(userID: String?)
        fun onFollowUser(userID: String?)
    }

}
