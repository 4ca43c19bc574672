/*
 * Event value that wraps a UserInfo. Equality and hashCode are passed through to that UserInfo, so
 * two events match exactly when their UserInfo objects compare equal.
 */
package com.lorrenia.livelib.event

import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class LiveChatUserClickEvent(val userInfo: UserInfo) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveChatUserClickEvent) return false
        if (userInfo != other.userInfo) return false
        return true
    }

    override fun hashCode(): Int {
        return userInfo.hashCode()
    }

    override fun toString(): String {
        return "LiveChatUserClickEvent(userInfo=$userInfo)"
    }
}
