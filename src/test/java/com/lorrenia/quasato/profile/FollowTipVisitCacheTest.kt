package com.lorrenia.quasato.profile

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The profile's follow tip shows again for a user a day after it was last shown. */
class FollowTipVisitCacheTest {

    @Test
    fun tipShowsAgainADayLater() {
        FollowTipVisitCache.setLastShowFollowTipTime("7001")
        assertFalse(FollowTipVisitCache.shouldShowFollowTip("7001"))
        FollowTipVisitCache.setLastShowFollowTipTime("7001", System.currentTimeMillis() - 25 * 3600 * 1000L)
        assertTrue(FollowTipVisitCache.shouldShowFollowTip("7001"))
    }
}
