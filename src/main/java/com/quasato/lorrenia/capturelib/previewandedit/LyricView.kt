/*
 * Receives loaded lyrics with the time in milliseconds to start from, or notice that none can be
 * shown.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.recorder.performance.LyricInfo

interface LyricView : Viewer {
    fun onLyricLoaded(lyricInfo: LyricInfo, startTimeMs: Long)
    fun onLyricError()
}
