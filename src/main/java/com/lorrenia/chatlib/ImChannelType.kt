/*
 * Decides for a registered user whether the "rong" or "self" channel is used, caching the choice
 * from UserPreferences until logout clears it. Unregistered users get false from both checks.
 */
package com.lorrenia.chatlib

import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences

object ImChannelType {
    private var channelType: String? = null

    init {
        // 退出登录时清空缓存的通道类型
        UserManager.observeLogout().subscribe {
            channelType = null
        }
    }

    private fun resolveChannelType(): String? {
        channelType?.let {
            return it
        }
        channelType = if (UserPreferences.isImUseSMSdk) "self" else "rong"
        return channelType
    }

    fun isRongChannel(): Boolean {
        return if (!UserManager.isRegisteredUser()) false else resolveChannelType() == "rong"
    }

    fun isSelfChannel(): Boolean {
        return if (!UserManager.isRegisteredUser()) false else resolveChannelType() == "self"
    }
}
