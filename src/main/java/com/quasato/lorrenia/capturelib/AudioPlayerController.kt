/*
 * Wraps a SyncAudioServer so that playback commands become tasks submitted to it, and the results
 * of those tasks become PlayStateListener calls. Callers set the player, the listener and the
 * PlaybackCallbacks first. While no player is set, every command and seek does nothing. Start,
 * pause, resume and stop all go through sendStatus as setup tasks, and seekTo goes as a callback
 * task. The end and error signals from ErrorAndPlayEndCallback reach the listener directly. A task
 * captures the PlaybackCallbacks when it is built, but it reads the listener only when it runs.
 */
package com.quasato.lorrenia.capturelib

import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.ErrorAndPlayEndCallback
import com.lorrenia.quasato.audio.parms.LongResultCallback
import com.lorrenia.quasato.audio.parms.ServerResultCallback
import com.lorrenia.quasato.audio.parms.task.LongRangeTask
import com.lorrenia.quasato.audio.parms.task.StatusTask
import com.lorrenia.quasato.audio.server.AudioServerApi
import com.lorrenia.quasato.audio.server.SyncAudioServer

abstract class AudioPlayerController : ErrorAndPlayEndCallback {

    private var listener: PlayStateListener? = null
    private var playbackCallbacks: PlaybackCallbacks? = null
    private var player: SyncAudioServer? = null

    interface PlayStateListener {
        fun onEnd()
        fun onPause()
        fun onResume()
        fun onStop()
        fun onStart()
        fun onError2(error: Int)
        @Throws(SMAudioException::class)
        fun onProgress2(progress: Long)
    }

    interface PlaybackCallbacks : LongResultCallback, ServerResultCallback

    /**
     * Only stores the callbacks. Tasks built after this call pass them on, while tasks built
     * earlier keep the callbacks they were given.
     */
    fun dispatchCommand(callback: PlaybackCallbacks?) {
        this.playbackCallbacks = callback
    }

    fun getListener(): PlayStateListener? = listener

    fun setListener(l: PlayStateListener?) {
        this.listener = l
    }

    fun getPlayer(): SyncAudioServer? = player

    fun setPlayer(p: SyncAudioServer?) {
        this.player = p
    }

    open fun start() {
        sendStatus(AudioServerApi.Status2.START)
    }

    open fun pause() {
        sendStatus(AudioServerApi.Status2.PAUSE)
    }

    open fun resume() {
        sendStatus(AudioServerApi.Status2.RESUME)
    }

    open fun stop() {
        sendStatus(AudioServerApi.Status2.STOP)
    }

    /**
     * Releases the server and clears the field, so later commands and seeks are no-ops until
     * setPlayer is called again.
     */
    open fun release() {
        player?.releaseServer()
        player = null
    }

    fun seekTo(positionMs: Long) {
        AppLog.debug("seek_Async:$positionMs")
        // The position goes in as the first value of the range task and zero as the second. When
        // the task runs, its first value is passed on as progress to onProgress2.
        player?.submitCallbackTask(object : LongRangeTask(positionMs, 0L, playbackCallbacks) {
            @Throws(SMAudioException::class)
            override fun execute(t1: Long, t2: Long) {
                getListener()?.onProgress2(t1)
            }
        })
    }

    private fun sendStatus(status: AudioServerApi.Status2) {
        // All four status commands share this path. The listener is looked up only when the task
        // executes, so a listener swapped in between gets the event.
        player?.submitSetupTask(object : StatusTask(status, playbackCallbacks) {
            override fun execute(status: AudioServerApi.Status2?) {
                // A null status, or any value beyond the four handled here, reaches no listener.
                when (status) {
                    AudioServerApi.Status2.START -> getListener()?.onStart()
                    AudioServerApi.Status2.PAUSE -> getListener()?.onPause()
                    AudioServerApi.Status2.RESUME -> getListener()?.onResume()
                    AudioServerApi.Status2.STOP -> getListener()?.onStop()
                    else -> Unit // no-op
                }
            }
        })
    }

    override fun onPlayEnd() {
        listener?.onEnd()
    }

    override fun onError(error: Int) {
        listener?.onError2(error)
    }
}
