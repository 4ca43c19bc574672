/*
 * Hands one entrance record from one caller to the next through CacheManager, keyed by its class:
 * post replaces any stored instance, and fetchCurrent reads the stored value and then removes it.
 */
package com.lorrenia.quasato.general.event

import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.functions.Consumer

class DuetEntranceInfo(val entrance: String? = "", private var rInfo: String? = "", private var duetSource: String? = "") {

    companion object {
        fun fetchCurrent(): DuetEntranceInfo? {
            var ret: DuetEntranceInfo? = null
            // ret is set only if the cache emits while subscribe runs, because the subscription is
            // disposed right away.
            CacheManager.getInstance().get(DuetEntranceInfo::class.java).subscribe(Consumer { ret = it }).dispose()
            CacheManager.getInstance().remove(DuetEntranceInfo::class.java)
            return ret
        }

        fun post(entrance: String, rInfo: String = "", duetSource: String = "") {
            CacheManager.getInstance().remove(DuetEntranceInfo::class.java)
            CacheManager.getInstance().put(DuetEntranceInfo(entrance, rInfo, duetSource))
        }
    }


}
