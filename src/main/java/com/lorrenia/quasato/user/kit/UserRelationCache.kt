/*
 * Process-wide in-memory record of whether one user is related to another; isRelated gives null
 * for pairs never set, letting callers tell "not cached" from false.
 */
package com.lorrenia.quasato.user.kit

import androidx.collection.ArrayMap

object UserRelationCache {

    private val relations: MutableMap<String, Boolean> = ArrayMap<String, Boolean>()

    fun setRelated(userID: String, targetID: String) {
        relations.put(buildKey(userID, targetID), true)
    }

    fun setUnrelated(userID: String, targetID: String) {
        relations.put(buildKey(userID, targetID), false)
    }

    /**
     * 当返回空时,说明缓存中没有这两个用户的关系
     */
    fun isRelated(userID: String, targetID: String): Boolean? = relations[buildKey(userID, targetID)]

    fun clear() {
        relations.clear()
    }

    /**
     * Key order matters: ("a","b") and ("b","a") are separate entries.
     */
    private fun buildKey(userID: String, targetID: String) = userID + "|" + targetID
}
