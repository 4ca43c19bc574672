/*
 * Handles wallpaper load failures by logging a fixed verbose message through LogUtils; the
 * throwable itself is not logged.
 */
package com.lorrenia.quasato.locker.presenter

import com.lorrenia.framework.utils.LogUtils
import io.reactivex.functions.Consumer

/**
 * Wallpaper Error Logger
 */
internal object WallpaperErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        LogUtils.verbose("load wallpaper error")
    }
}
