/*
 * Wraps one ListenablePlayer, by default an ExoActualPlayer built from a Context, and presents it
 * as a MediaPlayer2 that many listeners can observe. At construction the proxy registers itself as
 * the inner player's listener of every kind. Each callback it then receives is first passed to a
 * PlayerEventLogger and afterwards fanned out to the matching set of outside listeners, with the
 * proxy passed as the source. Playback calls and getters are plain delegations to the inner
 * player.
 */
package com.lorrenia.quasato.player

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.lorrenia.quasato.player.MediaPlayer2.ErrorListener
import com.lorrenia.quasato.player.MediaPlayer2.PlaybackListener
import com.lorrenia.quasato.player.MediaPlayer2.RenderListener
import com.lorrenia.quasato.player.MediaPlayer2.SeekListener
import com.lorrenia.quasato.player.MediaPlayer2.StateListener
import com.lorrenia.quasato.player.MediaPlayer2.VideoSizeListener
import com.lorrenia.quasato.player.exo.ExoActualPlayer
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

class MediaPlayerProxy(private val actualPlayer: ListenablePlayer) : PlayerContract, MediaPlayer2, SeekListener,
    RenderListener, ErrorListener, PlaybackListener, StateListener, VideoSizeListener {

    constructor(context: Context) : this(actualPlayer = ExoActualPlayer(context))

    /**
     * Receives the inner player as the source of each event, while outside listeners are handed
     * the proxy.
     */
    private val eventLogger = PlayerEventLogger()

    // region listener
    private val sourceListeners = CopyOnWriteArraySet<PlaybackListener>()
    private val progressListeners = CopyOnWriteArraySet<StateListener>()
    private val videoSizeListeners = CopyOnWriteArraySet<VideoSizeListener>()
    private val completionListeners = CopyOnWriteArraySet<RenderListener>()
    private val stopListeners = CopyOnWriteArraySet<SeekListener>()
    private val errorListeners = CopyOnWriteArraySet<ErrorListener>()
    // endregion

    init {
        actualPlayer.addPlaybackListener(this)
        actualPlayer.addStateListener(this)
        actualPlayer.addVideoSizeListener(this)
        actualPlayer.addRenderListener(this)
        actualPlayer.addSeekListener(this)
        actualPlayer.addErrorListener(this)
    }

    /**
     * After starting preparation, every outside listener registered on this proxy is dropped; the
     * proxy's own registration with the inner player is untouched, so later events still reach the
     * logger.
     */
    override fun prepareAsync() {
        actualPlayer.prepareAsync()

        clearListeners()
    }

    fun flushEvents() {
        eventLogger.logPlayerPageFinished()
    }

    /**
     * Empties only the outside listener sets; the link between the inner player and this proxy
     * stays in place.
     */
    fun clearListeners() {
        errorListeners.clear()
        sourceListeners.clear()
        progressListeners.clear()
        videoSizeListeners.clear()
        completionListeners.clear()
        stopListeners.clear()
    }

    /**
     * Clears the surface only if the caller holds the one currently set, compared with ==: passing
     * the current surface sets null and returns true, passing an older surface returns false and
     * leaves playback output alone. Passing null while no surface is set also returns true.
     */
    fun detachSurface(surface: Surface?): Boolean {
        return if (surface == actualPlayer.getSurface()) {
            actualPlayer.setSurface(null)
            true
        } else {
            false
        }
    }

    fun addErrorListener(listener: ErrorListener) {
        errorListeners += listener
    }

    /**
     * The new listener is told the current state right away, before it joins the set, so it does
     * not have to wait for the next transition to learn where playback stands.
     */
    fun addProgressListener(listener: StateListener) {
        listener.onStateChanged(this, getState())
        progressListeners += listener
    }

    fun removeProgressListener(listener: StateListener) {
        progressListeners -= listener
    }

    fun addVideoSizeListener(listener: VideoSizeListener) {
        videoSizeListeners += listener
    }

    fun removeVideoSizeListener(listener: VideoSizeListener) {
        videoSizeListeners -= listener
    }

    /**
     * Each callback follows the same order: log first, then notify outside listeners, with this
     * proxy as the source argument.
     */
    override fun onError(mp: MediaPlayer2, ex: Throwable) {
        eventLogger.onError(mp, ex)
        for (listener in errorListeners) {
            listener.onError(this, ex)
        }
    }

    /**
     * onOpen, onPrepared and onBufferingUpdate all go to the same sourceListeners set.
     */
    override fun onOpen(mp: MediaPlayer2, uri: Uri, reset: Boolean, logParams: Map<String, Any>) {
        eventLogger.onOpen(mp, uri, reset, logParams)
        for (listener in sourceListeners) {
            listener.onOpen(this, uri, reset, logParams)
        }
    }

    override fun onPrepared(mp: MediaPlayer2) {
        eventLogger.onPrepared(mp)
        for (listener in sourceListeners) {
            listener.onPrepared(this)
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer2, percent: Int) {
        eventLogger.onBufferingUpdate(mp, percent)
        for (listener in sourceListeners) {
            listener.onBufferingUpdate(this, percent)
        }
    }

    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        eventLogger.onStateChanged(mp, state)
        for (listener in progressListeners) {
            listener.onStateChanged(this, state)
        }
    }

    override fun onVideoSizeChanged(
        mp: MediaPlayer2,
        width: Int,
        height: Int,
        rotationDegrees: Int,
        pixelRatio: Float
    ) {
        eventLogger.onVideoSizeChanged(mp, width, height, rotationDegrees, pixelRatio)
        for (listener in videoSizeListeners) {
            listener.onVideoSizeChanged(this, width, height, rotationDegrees, pixelRatio)
        }
    }

    /**
     * onRenderStart is delivered to completionListeners and onSeekComplete to stopListeners, the
     * names these sets carry here.
     */
    override fun onRenderStart(mp: MediaPlayer2) {
        eventLogger.onRenderStart(mp)
        for (listener in completionListeners) {
            listener.onRenderStart(this)
        }
    }

    override fun onSeekComplete(mp: MediaPlayer2) {
        eventLogger.onSeekComplete(mp)
        for (listener in stopListeners) {
            listener.onSeekComplete(this)
        }
    }

    // region player
    override fun setSpeed(speed: Int) {
        actualPlayer.setSpeed(speed)
    }

    override fun pause() {
        actualPlayer.pause()
    }

    override fun start() {
        actualPlayer.start()
    }

    override fun stop() {
        actualPlayer.stop()
    }

    override fun isPlaying(): Boolean = actualPlayer.isPlaying()

    override fun setMuted(muted: Boolean) {
        actualPlayer.setMuted(muted)
    }

    override fun getUri(): Uri? = actualPlayer.getUri()

    override fun seekTo(position: Long) {
        actualPlayer.seekTo(position)
    }

    override fun open(
        uri: Uri,
        autoStart: Boolean?,
        reset: Boolean,
        logParams: Map<String, Any>
    ) {
        actualPlayer.open(uri, autoStart, reset, logParams)
    }

    override fun setSurface(surface: Surface?) {
        actualPlayer.setSurface(surface)
    }

    override fun openString(
        uri: String,
        autoStart: Boolean?,
        reset: Boolean,
        logParams: Map<String, Any>
    ) {
        actualPlayer.openString(uri, autoStart, reset, logParams)
    }

    override fun openPlaylist(uris: List<Uri>, position: Long) {
        actualPlayer.openPlaylist(uris, position)
    }

    override fun prepare() {
        actualPlayer.prepare()
    }

    override fun getDuration(): Long = actualPlayer.getDuration()
    override fun getProgressPosition(): Long = actualPlayer.getProgressPosition()
    override fun getBufferedPosition(): Long = actualPlayer.getBufferedPosition()
    override fun isPlaybackRunning(): Boolean = actualPlayer.isPlaybackRunning()
    override fun getSurface(): Surface? = actualPlayer.getSurface()
    override fun getCacheFile(): File? = actualPlayer.getCacheFile()
    /**
     * State is read from the inner player, so the value replayed by addProgressListener matches
     * what the inner player last set.
     */
    override fun getState(): Int = actualPlayer.getState()

    override fun release() {
        actualPlayer.release()
    }

    override fun isMuted(): Boolean = actualPlayer.isMuted()

    override fun isStateReady(): Boolean = actualPlayer.isStateReady()
    // endregion
}
