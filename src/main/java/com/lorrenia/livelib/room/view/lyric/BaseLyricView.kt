/*
 * Common contract for the panel's lyric views: loading, seeking and clearing must be implemented,
 * while control visibility and playback hooks default to doing nothing. The listener lives here so
 * the panel can set it without knowing the subclass.
 */
package com.lorrenia.livelib.room.view.lyric

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorrenia.quasato.general.recorder.performance.LyricInfo

abstract class BaseLyricView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    var listener: LyricListener? = null

    abstract fun setLyric(lyricInfo: LyricInfo)

    abstract fun seekTo(timestamp: Long)

    abstract fun clearLyric()

    open fun setControlsVisible(visible: Boolean) {}

    open fun stop() {}

    open fun pause() {}

    open fun start() {}

    open fun resume() {}
}
