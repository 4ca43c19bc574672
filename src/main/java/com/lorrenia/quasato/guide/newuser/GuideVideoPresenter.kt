/*
 * Drives the global PlayerHolder player for the video guide screen and feeds GuideVideoView.
 * openVideo opens the recording's media URL, mutes the player, starts a 100 ms progress poll on
 * ProgressHandler and reports the current state through onStateChanged, which maps raw player
 * states to three view states. The pause and resume hooks detach and reattach the progress
 * listener, and resumeOnAttach carries over whether playback was running.
 */
package com.lorrenia.quasato.guide.newuser

import android.os.Handler
import android.os.Message
import android.view.Surface

import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaPlayer2 as Player
import com.lorrenia.quasato.player.PlayerHolder

class GuideVideoPresenter : BaseGuidePresenter(), Player.StateListener {

    /**
     * Set in onPause3 when the player was running; onResume4 consumes and clears it, so a later
     * resume does not act on it again.
     */
    private var resumeOnAttach = false
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the presenter, and that thread must have a looper.
     */
    private val progressHandler = ProgressHandler()

    override fun startPlayback() {
        val player = PlayerHolder.player
        player.pause()
        startProgressUpdates()
    }

    private fun startProgressUpdates() {
        // Clears any pending tick first, so repeated calls keep a single polling chain instead of
        // stacking several.
        stopProgressUpdates()
        progressHandler.sendEmptyMessageDelayed(0, 100)
    }

    override fun pausePlayback() {
        val player = PlayerHolder.player
        player.stop()
        stopProgressUpdates()
    }

    private fun stopProgressUpdates() {
        // A null token removes every message and callback on this handler, which ends the
        // self-rescheduling loop.
        progressHandler.removeCallbacksAndMessages(null)
    }

    override fun isPlaying(): Boolean {
        val player = PlayerHolder.player
        return player.getState() == 23
    }

    override fun isIdle(): Boolean {
        val player = PlayerHolder.player
        return player.getState() == 0
    }

    override fun isError(): Boolean {
        val player = PlayerHolder.player
        return player.getState() == -1
    }

    override fun openVideo(recordings: Recordings?, autoPlay: Boolean) {
        // Without a recording nothing is opened and no polling starts.
        val recording = recordings?.recording ?: return
        prepareMedia(recording, autoPlay)
        startProgressUpdates()
        val player = PlayerHolder.player
        player.setMuted(true)
        // Reports the player's current state to the view right away rather than waiting for a
        // later callback.
        onStateChanged(player, player.getState())
    }

    private fun prepareMedia(bean: RecordingBean, autoPlay: Boolean) {
        val url = bean.media_url
        if (autoPlay) {
            val player = PlayerHolder.player
            player.openString(url, true)
            if (PlayerHolder.player.getState() == 23) {
                PlayerHolder.player.setSpeed(0)
                PlayerHolder.player.start()
            }
        } else {
            val player = PlayerHolder.player
            player.openString(url, false)
        }
    }

    override fun onPause3() {
        PlayerHolder.player.removeProgressListener(this)
        // Playback is paused only when the player is playing, and resumeOnAttach makes onResume
        // restart it only in that case.
        if (PlayerHolder.player.isPlaybackRunning()) {
            resumeOnAttach = true
            pausePlayback()
        }
        super.onPause3()
    }

    override fun attachSurface(surface: Surface) {
        PlayerHolder.player.setSurface(surface)
    }

    override fun onResume4() {
        super.onResume4()
        PlayerHolder.player.addProgressListener(this)
        if (resumeOnAttach) {
            resumeOnAttach = false
            startPlayback()
        }
    }

    // 播放器状态映射为界面状态：0 空闲，1 加载中，2 就绪
    override fun onStateChanged(mp: Player, state: Int) {
        // Example: state 21 becomes view state 2 with forced true, -1 becomes 0 and 11 becomes 1;
        // unlisted states send nothing.
        when (state) {
            -1 -> notifyStateChanged(0)
            21 -> notifyStateChanged(2, true)
            23 -> notifyStateChanged(2, false)
            31 -> notifyStateChanged(2, false)
            11 -> notifyStateChanged(1, false)
            12 -> notifyStateChanged(2, false)
            else -> {
            }
        }
    }

    private fun notifyStateChanged(state: Int, forced: Boolean = false) {
        view?.onStateChanged(state, forced)
    }

    override fun setSurface(surface: Surface) {
        PlayerHolder.player.detachSurface(surface)
    }

    override fun releaseSurface(surface: Surface?) {
        surface?.let {
            setSurface(it)
        }
        PlayerHolder.player.prepare()
    }

    private inner class ProgressHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == 0) {
                // update
                val player: MediaPlayer2 = PlayerHolder.player
                view?.onProgressUpdate(
                    player.isPlaybackRunning(), player.getDuration().toInt(), player.getProgressPosition().toInt()
                )
                // next tick
                sendEmptyMessageDelayed(0, 100)
            }
        }
    }

    companion object VideoPresenterCompanion
}
