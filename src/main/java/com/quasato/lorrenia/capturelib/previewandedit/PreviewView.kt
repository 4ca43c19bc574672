/*
 * Callbacks for the preview screen: loading state, progress, where playback started with its video
 * size, and errors split into ordinary and fatal.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.common.SMMediaException

interface PreviewView : Viewer {
    fun setLoading(isRefresh: Boolean)
    fun onError(e: SMMediaException)
    fun onProgress(progress: Long)
    fun onPlaybackPosition(startTime: Long, width: Int, height: Int)
    fun onFatalError(e: SMMediaException)
}
