package com.lorrenia.livelib.cache

import android.util.LongSparseArray
import com.lorrenia.livelib.bean.LiveDrawerGroupEntity
import com.lorrenia.quasato.live.model.LiveModel

/**
 * The live hall's view of LiveCache: the same lists under the names the hall uses.
 */
object LiveStaticData {

    var timestamps: LongSparseArray<Long>?
        get() = LiveCache.timestamps
        set(value) {
            LiveCache.timestamps = value
        }

    var mLiveModels: MutableList<LiveModel>?
        get() = LiveCache.liveModels
        set(value) {
            LiveCache.liveModels = value
        }

    var mLiveDrawerGroupList: List<LiveDrawerGroupEntity>?
        get() = LiveCache.drawerGroups
        set(value) {
            LiveCache.drawerGroups = value
        }
}
