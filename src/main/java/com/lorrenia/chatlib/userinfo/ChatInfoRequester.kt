/*
 * Lets the chat cache ask for a missing user or group record by id.
 */
package com.lorrenia.chatlib.userinfo

import com.lorrenia.quasato.ShareInfo
import com.lorrenia.quasato.SongInfo

interface ChatInfoRequester {
    fun requestUser(userId: String): SongInfo?

    fun requestGroup(groupId: String, type: String): ShareInfo?
}
