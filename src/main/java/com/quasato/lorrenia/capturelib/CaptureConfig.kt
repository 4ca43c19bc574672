/*
 * Asks the app module through ModuleRouter whether to show the capture lyric button; any result
 * other than true means hidden.
 */
package com.quasato.lorrenia.capturelib

import com.lorrenia.framework.byte_.route.ModuleRouter

object CaptureConfig {

    val isCaptureLyricButtonVisible: Boolean
        get() {
            val method = "/contentConfig/isCaptureLyricButtonVisible"
            val result = ModuleRouter.open("app", method)
            return result == true
        }
}
