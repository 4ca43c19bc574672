/*
 * LegoAdapter that registers one FollowFriendAdapter through f. That adapter's click and follow
 * events are forwarded to this class's own listener.
 */
package com.lorrenia.chatlib.group.edit

import com.quavarex.lego.LegoAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter

class UserActionAdapter : LegoAdapter() {

    init {
        f(FollowFriendAdapter().apply {
            listener = object : FollowFriendAdapter.FollowActionListener {
                override fun onItemClick(userID: String) {
                    this@UserActionAdapter.listener?.onItemClick(userID)
                }

                override fun onFollow(userID: String) {
                    this@UserActionAdapter.listener?.onFollow(userID)
                }

            }
        })
    }

    /**
     * Read each time an event fires rather than during init, so it can be assigned after
     * construction; while it is null, events are dropped.
     */
    var listener: FollowFriendAdapter.FollowActionListener? = null

}
