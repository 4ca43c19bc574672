/*
 * Declares the playback contract: open a source, prepare it, attach a surface, then start, pause,
 * seek, stop and release, while querying position, buffering and an integer state. The STATES
 * companion holds those state values and a name lookup for logs. The nested listener interfaces
 * describe the callbacks a player reports. ListenablePlayer adds the registration methods, and
 * PlayerEventLogger implements all six listeners.
 */
package com.lorrenia.quasato.player

import android.net.Uri
import android.view.Surface
import java.io.File

interface MediaPlayer2 {

    fun setSpeed(speed: Int)

    fun open(uri: Uri, reset: Boolean? = null, skipStateDowngrade: Boolean = false, logParams: Map<String, Any> = emptyMap())

    /**
     * Parses the string with Uri.parse and passes every other argument unchanged to open, so
     * implementations only need the Uri overload.
     */
    fun openString(uri: String, reset: Boolean? = null, skipStateDowngrade: Boolean = false, logParams: Map<String, Any> = emptyMap()) {
        open(Uri.parse(uri), reset, skipStateDowngrade, logParams)
    }

    fun openPlaylist(uri: List<Uri>, position: Long)

    fun prepare()

    fun prepareAsync()

    fun setSurface(surface: Surface?)

    fun setMuted(mute: Boolean)

    fun isPlaybackRunning(): Boolean

    fun getSurface(): Surface?

    fun getUri(): Uri?

    fun isMuted(): Boolean

    fun isPlaying(): Boolean

    fun isStateReady(): Boolean

    fun getCacheFile(): File?

    fun getDuration(): Long

    fun getProgressPosition(): Long

    fun getBufferedPosition(): Long

    fun getState(): Int

    fun start()

    fun pause()

    fun seekTo(msec: Long)

    /**
     * Widens an Int position to Long and delegates, so callers holding Int milliseconds need no
     * conversion.
     */
    fun seekTo(msec: Int) {
        seekTo(msec.toLong())
    }

    fun stop()

    fun release()

    /**
     * 当前所处状态, 数值大小代表了播放状态从前到后的顺序
     */
    companion object STATES {
        // The values leave gaps between groups (0 and 1, 11 and 12, 21 and 23, 31), so their
        // relative order, not adjacency, carries the meaning.
        const val Error = -1 // 错误状态
        const val Idle = 0 // Idle 待机状态
        const val Open = 1 // Open 打开数据源状态
        const val Preparing = 11 // 准备状态
        const val Prepared = 12 // 准备完成状态
        const val Playing = 21 // 播放状态
        const val Paused = 23 // 暂停状态
        const val Ended = 31 // 结束状态 (播放完成)

        // Maps a state constant to its name for log output; any value outside the eight constants,
        // such as 22, falls to the else branch.
        fun getStateName(state: Int): String {
            return when (state) {
                Error -> "Error"
                Idle -> "Idle"
                Open -> "Open"
                Preparing -> "Preparing"
                Prepared -> "Prepared"
                Playing -> "Playing"
                Paused -> "Paused"
                Ended -> "Ended"
                else -> "Unkown"
            }
        }
    }



    interface ErrorListener {

        fun onError(mp: MediaPlayer2, error: Throwable)

    }

    interface SeekListener {

        fun onSeekComplete(mp: MediaPlayer2)

    }

    interface RenderListener {

        fun onRenderStart(mp: MediaPlayer2)

    }

    interface PlaybackListener {

        fun onOpen(mp: MediaPlayer2, uri: Uri, reset: Boolean, params: Map<String, Any>)

        fun onPrepared(mp: MediaPlayer2)

        /**
         * PlayerEventLogger stores percent as a running value and stops accepting updates once it
         * has recorded 100.
         */
        fun onBufferingUpdate(mp: MediaPlayer2, percent: Int)
    }

    interface StateListener {

        fun onStateChanged(mp: MediaPlayer2, state: Int)
    }

    interface VideoSizeListener {
        fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, rotation: Int, pixelRatio: Float)
    }

}
