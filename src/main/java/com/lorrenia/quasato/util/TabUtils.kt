/*
 * Maps a name to a tab index by case-insensitive matching, and builds a per-user key from the
 * current user id and name.
 */
package com.lorrenia.quasato.util

import com.lorrenia.quasato.user.UserPreferences

object TabUtils {

    @JvmStatic
    fun findTabIndex(name: String, tabNameList: List<String>): Int {
        var position = -1
        for ((index, item) in tabNameList.withIndex()) {
            // Matching is a substring test, so "HomeFeed" matches tab "home"; the first match in
            // list order wins, and -1 means none.
            if (name.toLowerCase().contains(item.toLowerCase())) {
                position = index
                break
            }
        }
        return if (position < 0 || position >= tabNameList.size) {
            -1
        } else {
            position
        }
    }

    @JvmStatic
    fun getUserKey(): String {
        return UserPreferences.currentUserId + "_" + UserPreferences.user?.name
    }
}
