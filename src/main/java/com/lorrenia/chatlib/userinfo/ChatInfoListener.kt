/*
 * Callback contract through which the chat cache reports changed user and conversation records.
 */
package com.lorrenia.chatlib.userinfo

import com.lorrenia.quasato.ShareInfo
import com.lorrenia.quasato.SongInfo

interface ChatInfoListener {
    /**
     * 监听用户信息改变
     */
    fun onUserChanged(user: SongInfo?)

    /**
     * 监听会话改变
     */
    fun onConversationChanged(conversation: ShareInfo?)
}
