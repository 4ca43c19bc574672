/*
 * Wraps the shared PlayerHolder.player for voice playback as a singleton created on first use.
 * play attaches the player listeners if needed, starts a progressTicker that repeats every 200 ms
 * and opens the uri. Each tick reads duration, position and buffered position and posts them
 * through handler to every registered ProgressListener. State changes are posted on to registered
 * StateListeners. Player errors are reported through AppRouter and then call stop.
 */
package com.lorrenia.chatlib.voice

import android.net.Uri
import android.os.Handler
import com.lorrenia.chatlib.exception.IMVoicePlayException
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.WeakList
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder

/**
 * star maker player 封装
 */
class VoicePlayerManager {
    /**
     * A Handler built without a Looper binds to the creating thread's looper, so the first
     * getInstance call must happen on a looper thread.
     */
    private val handler = Handler()
    private val stateListeners = WeakList<MediaPlayer2.StateListener>()
    private val progressListeners = WeakList<ProgressListener>()
    private var listenersAttached = false

    //Player state change
    private val playerListener = object : MediaPlayer2.StateListener {
        override fun onStateChanged(mp: MediaPlayer2, state: Int) {
            // For states -1 and 31 the ticker is stopped and one final progress update is sent
            // before the state is forwarded.
            if (state == -1 || state == 31) {
                resetProgress()
            }
            handler.post { stateListeners.forEach { it.onStateChanged(mp, state) } }
        }

    }

    fun attachListeners() {
        listenersAttached = true
        PlayerHolder.player.addProgressListener(playerListener)
        PlayerHolder.player.addErrorListener(object : MediaPlayer2.ErrorListener {
            override fun onError(mp: MediaPlayer2, ex: Throwable) {
                mp.getUri()?.let {
                    AppRouter.postCatchedException(IMVoicePlayException("uri = $it", ex))
                } ?: let {
                    AppRouter.postCatchedException(IMVoicePlayException("uri = null", ex))
                }
                // stop clears listenersAttached, so the next play calls attachListeners again.
                stop()

            }

        })
    }

    fun play(uri: Uri?) {
        uri?.let {
            if (!listenersAttached) attachListeners()
            // Removing the pending tick before run() keeps only one chain of ticks; run()
            // dispatches at once and schedules the next tick.
            MainThreadUtils.removeCallbacks(progressTicker)
            progressTicker.run()
            PlayerHolder.player.open(it, true, true)
            PlayerHolder.player.setMuted(false)
        }
    }

    fun getCurrentUri(): String {
        // getUri() can be null, and Kotlin's toString on a null value returns the text "null".
        return PlayerHolder.player.getUri().toString()
    }

    private fun dispatchProgress() {
        val duration = PlayerHolder.player.getDuration()
        val position = PlayerHolder.player.getProgressPosition()
        // Position is moved ahead by 200 and capped at duration: position 4900 with duration 5000
        // reports 5000, and a position of 0 or less reports 0.
        val currentPosition = if (position > 0) (position + 200).coerceAtMost(duration) else 0L
        // Example: 2500 buffered of 5000 gives 50f; a duration of 0 reports 0f and avoids dividing
        // by zero.
        val bufferedPercentage = if (duration > 0) PlayerHolder.player.getBufferedPosition() * 100f / duration else 0f
        handler.post {
            progressListeners.forEach {
                it.onProgressUpdate(currentPosition, duration, bufferedPercentage.toFloat())
            }
        }
    }

    fun addStateListener(stateChangeListener: MediaPlayer2.StateListener) {
        stateListeners.addUnique(stateChangeListener)
    }

    fun addProgressListener(progressUpdateListener: ProgressListener) {
        progressListeners.addUnique(progressUpdateListener)
    }

    fun stop() {
        resetProgress()
        PlayerHolder.player.prepareAsync()
        listenersAttached = false
    }

    private fun resetProgress() {
        MainThreadUtils.removeCallbacks(progressTicker)
        // Passing null drops every pending post on handler, including queued state and progress
        // deliveries, before the single final update is queued.
        handler.removeCallbacksAndMessages(null)
        handler.post {
            dispatchProgress()
        }
    }

    private val progressTicker: Runnable = object : Runnable {
        override fun run() {
            // The ticker schedules itself before it dispatches, so ticks continue until
            // resetProgress removes it; pause removes it and then restarts it straight away.
            MainThreadUtils.postDelayed(this, 200)
            dispatchProgress()
        }
    }

    fun seekTo(position: Long) {
        // Negative positions are ignored.
        if (position >= 0L) PlayerHolder.player.seekTo(position)
    }

    fun pause() {
        MainThreadUtils.removeCallbacks(progressTicker)
        progressTicker.run()
        PlayerHolder.player.pause()
    }

    fun resume() {
        PlayerHolder.player.stop()
        handler.postDelayed({ resetProgress() }, 200)
    }

    fun getPlaybackState(): Int {
        return PlayerHolder.player.getState()
    }

    fun isPlaying(): Boolean {
        return PlayerHolder.player.isPlaybackRunning()
    }

    interface ProgressListener {
        fun onProgressUpdate(currentPosition: Long,
                             duration: Long,
                             bufferedPercentage: Float)
    }

    companion object {

        private var instance: VoicePlayerManager? = null

        @JvmStatic
        fun getInstance(): VoicePlayerManager {
            // No locking is used; the instance is created on the first call.
            if (instance == null) instance = VoicePlayerManager()
            return instance!!
        }
    }
}
