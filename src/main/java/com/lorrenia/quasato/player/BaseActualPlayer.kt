/*
 * Keeps the bookkeeping shared by concrete players: the current state, the muted and looping
 * flags, and one listener slot per callback kind. Subclasses do the playback itself, report
 * changes through setState and the protected notify methods, and receive flag changes through
 * applyMuted and applyLooping. Each add method replaces whatever listener already sat in its slot,
 * so at most one listener per kind is ever called, and spreading events to several listeners is
 * left to whoever registers.
 */
package com.lorrenia.quasato.player

import android.net.Uri
import com.lorrenia.quasato.player.MediaPlayer2.ErrorListener
import com.lorrenia.quasato.player.MediaPlayer2.PlaybackListener
import com.lorrenia.quasato.player.MediaPlayer2.RenderListener
import com.lorrenia.quasato.player.MediaPlayer2.SeekListener
import com.lorrenia.quasato.player.MediaPlayer2.StateListener
import com.lorrenia.quasato.player.MediaPlayer2.VideoSizeListener

internal abstract class BaseActualPlayer : ListenablePlayer {

    /**
     * Called only from setMuted and setLooping, and only when the stored flag actually changes, so
     * implementations never see a repeated value.
     */
    protected abstract fun applyMuted(muted: Boolean)
    protected abstract fun applyLooping(looping: Boolean)

    // region Flags
    protected var isPrepared: Boolean = false
        private set
    // endregion

    private var state: Int = 0
    private var looping: Boolean = false
    private var muted: Boolean = false
    var sourceListener: PlaybackListener? = null
        private set
    var progressListener: StateListener? = null
        private set
    var completionListener: RenderListener? = null
        private set
    var stopListener: SeekListener? = null
        private set
    var errorListener: ErrorListener? = null
        private set
    var videoSizeListener: VideoSizeListener? = null
        private set

    // Reports the flag toggled through setMuted
    override fun isMuted(): Boolean = muted
    fun isLoopingEnabled(): Boolean = looping
    override fun getState(): Int = state

    /**
     * Each add method overwrites its slot rather than collecting listeners; a second registration
     * silently drops the first.
     */
    override fun addPlaybackListener(listener: PlaybackListener) {
        sourceListener = listener
    }

    override fun addStateListener(listener: StateListener) {
        progressListener = listener
    }

    override fun addVideoSizeListener(listener: VideoSizeListener) {
        videoSizeListener = listener
    }

    override fun addRenderListener(listener: RenderListener) {
        completionListener = listener
    }

    override fun addSeekListener(listener: SeekListener) {
        stopListener = listener
    }

    override fun addErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

    // region Flags
    fun setLooping(looping: Boolean) {
        // Because the flags start false, a first setLooping(false) or setMuted(false) never
        // reaches the subclass; only a real change such as false to true calls the apply method.
        if (this.looping != looping) {
            this.looping = looping
            applyLooping(looping)
        }
    }

    override fun setMuted(muted: Boolean) {
        if (this.muted != muted) {
            this.muted = muted
            applyMuted(muted)
        }
    }
    // endregion

    // region Listener raisers
    protected fun setState(newState: Int) {
        // Listeners hear only real transitions: from state 0, setState(0) does nothing, while
        // setState(3) stores 3 and calls onStateChanged once with 3.
        if (state != newState) {
            state = newState
            progressListener?.onStateChanged(this, newState)
        }
    }

    protected fun notifySourceChanged(
        uri: Uri,
        reset: Boolean,
        params: Map<String, Any>
    ) {
        sourceListener?.onOpen(this, uri, reset, params)
    }

    protected fun notifySourceReady() {
        sourceListener?.onPrepared(this)
    }

    protected fun notifyStatus(percent: Int) {
        sourceListener?.onBufferingUpdate(this, percent)
    }

    protected fun notifyVideoSizeChanged(
        width: Int,
        height: Int,
        rotationDegrees: Int,
        pixelRatio: Float
    ) {
        videoSizeListener?.onVideoSizeChanged(this, width, height, rotationDegrees, pixelRatio)
    }

    protected fun notifyCompletion() {
        completionListener?.onRenderStart(this)
    }

    protected fun notifyStop() {
        stopListener?.onSeekComplete(this)
    }

    protected fun notifyError(ex: Throwable) {
        errorListener?.onError(this, ex)
    }
    // endregion
}
