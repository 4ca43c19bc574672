package com.lorrenia.chatlib.config

import com.lorrenia.chatlib.ImChannelType

/**
 * Chat settings: in separate mode the chats run over the app's own IM channel (imsdk) instead of
 * RongCloud's.
 */
object ChatConfig {
    @JvmStatic
    fun isSeparateMode(): Boolean = ImChannelType.isSelfChannel()
}
