/*
 * Remembers in memory, per user id, when the follow tip was last shown. shouldShowFollowTip allows
 * it again only after more than 86,400,000 ms, which is 24 hours.
 */
package com.lorrenia.quasato.profile

import com.lorrenia.quasato.profile.bean.ProfileVisitData
import java.util.concurrent.ConcurrentHashMap

object FollowTipVisitCache {

    private val visitDataMap: ConcurrentHashMap<String, ProfileVisitData> = ConcurrentHashMap()

    @JvmStatic
    fun setLastShowFollowTipTime(userId: String, timeMs: Long = System.currentTimeMillis()) {
        val data = visitDataMap[userId] ?: ProfileVisitData()
        data.lastShowFollowTipTimeMs = timeMs
        visitDataMap[userId] = data
    }

    @JvmStatic
    fun getLastShowFollowTipTime(userId: String): Long {
        // A user never recorded reads as 0, so the first check passes.
        return visitDataMap[userId]?.lastShowFollowTipTimeMs ?: 0L
    }

    // minimum interval in milliseconds between two follow tips for the same user
    @JvmStatic
    fun shouldShowFollowTip(userId: String) = System.currentTimeMillis() - getLastShowFollowTipTime(userId) > 86400000L
}
