package com.lorrenia.framework.utils.settings

import com.lorrenia.framework.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Runs a refresh of a setting in the background: the request it is given fetches the setting and
 * keeps what it gets; a failed refresh is only logged, and the setting kept before stays.
 */
object SettingsUpdater {

    @JvmStatic
    fun update(refresh: Observable<*>) {
        refresh.subscribeOn(Schedulers.io())
            .subscribe({}, { LogUtils.warn("SettingsUpdater", "refresh failed", it) })
    }
}
