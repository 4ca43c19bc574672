/*
 * Runs a list of follow rows, recommendation titles and native ads, and reports user actions
 * through an optional MessageListAdapter.UserActionListener. The constructor registers the three
 * item binders once. After that, callers replace the whole list with addMainItems or update single
 * rows with addFollowItems.
 */
package com.lorrenia.quasato.message.adapter

import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter

class FollowListAdapter(userActionListener: MessageListAdapter.UserActionListener?) :
    VisibilityLegoAdapter() {


    init {
        addFollowItems(userActionListener)
    }

    /** The rows shown, in order. */
    val items: MutableList<Any>
        get() = data

    /**
     * Shows a loaded list in place of the rows shown before.
     */
    fun addMainItems(items: List<Any>?) {
        // A null list leaves the adapter empty; the old rows are dropped either way.
        data.clear()
        items?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Redraws a row that is in the list, or appends it when it is not.
     */
    fun addFollowItems(item: Any) = f(item)

    /**
     * The constructor's call lands here and not on the public overload, because a nullable
     * listener cannot be passed where the non-null Any is expected.
     */
    private fun addFollowItems(userActionListener: MessageListAdapter.UserActionListener?) {
        val followAdapter = FollowFriendAdapter()
        // MessageListAdapter registers its own FollowFriendAdapter without setting hideRank.
        followAdapter.hideRank = true
        followAdapter.listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(uid: String) {
                userActionListener?.onFollowed(uid)
            }

            override fun onItemClick(uid: String) {
                userActionListener?.onUnfollowed(uid)
            }
        }
        register(followAdapter)
        register(FriendRecommendTitleBinder())
        register(NativeAdAdapter(object : NativeAdAdapter.OnAdItemCloseListener {
            override fun onAdClosed(position: Int) {
                userActionListener?.onAdClick(position)
            }
        }))
    }
}
