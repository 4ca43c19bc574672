package com.lorrenia.livelib.cache

import android.util.LongSparseArray
import com.lorrenia.livelib.bean.LiveDrawerGroupEntity
import com.lorrenia.quasato.live.model.LiveModel

/**
 * In-memory data of the live module that outlives one room: the drawer groups of the current room,
 * the recommended lives, and the lives that the user has left for good.
 */
object LiveCache {

    /**
     * Drawer groups fetched for the current room; cleared when the room's task ends.
     */
    @JvmField
    var drawerGroups: List<LiveDrawerGroupEntity>? = null

    /**
     * The lives last fetched for the recommend list.
     */
    @JvmField
    var liveModels: MutableList<LiveModel>? = null

    /**
     * Live id to the time (ms) it was recorded as left; a live found here counts as ended.
     */
    @JvmField
    var timestamps: LongSparseArray<Long>? = null

    @JvmStatic
    fun recordTime(liveId: Long) {
        val map = timestamps ?: LongSparseArray<Long>().also { timestamps = it }
        map.put(liveId, System.currentTimeMillis())
    }
}
