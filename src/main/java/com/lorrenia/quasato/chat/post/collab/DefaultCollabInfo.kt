/*
 * Points the collab tab at the current user's collab endpoint and titles it from a string
 * resource.
 */
package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

class DefaultCollabInfo : CollabInfo {
    override fun getUrl(): String {
        // The user id is read on each call, not cached.
        return "/api/v17/android/{flavor}/{language}/phone/{density}/users/" + UserManager.currentUserId + "/collab/"
    }

    override fun getTitle(): String {
        return ResourceUtils.getString(R.string.message_tab_collab)
    }
}
