/*
 * Plays media from the shared PlayerHolder player on a TextureView with a close button. onStart
 * mutes and pauses the player, and onStop restores the earlier mute flag; the activity stays
 * registered as a listener only between these two calls. The Surface lives from
 * onSurfaceTextureAvailable to onSurfaceTextureDestroyed. onStateChanged toggles the loading and
 * image views and the keep-screen-on flag.
 */
package com.lorrenia.quasato.detail

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder

class VideoActivity : BaseActivity2(), TextureView.SurfaceTextureListener, MediaPlayer2.StateListener {

    /**
     * The views are resolved through ViewFinder.bind. onContentChanged is the first place that
     * touches them, after setContentView has run.
     */
    private val ttrVideo: TextureView by ViewFinder.bind(this, R.id.ttr_video)
    private var surface: Surface? = null
    private val imbClose: ImageButton by ViewFinder.bind(this, R.id.imb_close)
    private val imgMedia: ImageView by ViewFinder.bind(this, R.id.img_media)
    private val csmLoading: STLoadingView by ViewFinder.bind(this, R.id.csm_loading)

    private var wasPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail_video)

        // Emits an AdMuteEvent carrying 6 on CacheManager each time the activity is created.
        CacheManager.getInstance().emit(AdMuteEvent(6))
    }

    override fun onContentChanged() {
        super.onContentChanged()

        // setContentView triggers onContentChanged, so these listeners are attached once the
        // layout is inflated.
        ttrVideo.surfaceTextureListener = this
        ttrVideo.setOnClickListener {
            // While playback is running a tap calls stop(); otherwise it calls pause().
            if (PlayerHolder.player.isPlaybackRunning()) {
                PlayerHolder.player.stop()
            } else {
                PlayerHolder.player.pause()
            }
        }

        imbClose.setOnClickListener {
            // The close button goes through onBackPressed, so it leaves the screen the same way
            // the back key does.
            onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()

        PlayerHolder.player.addProgressListener(this)

        // Records the mute flag on entry (isMuted() reports the flag set through setMuted); onStop
        // writes it back.
        wasPlaying = PlayerHolder.player.isMuted()
        PlayerHolder.player.setMuted(true)

        PlayerHolder.player.pause()
    }

    override fun onStop() {
        // Restores the flag captured in onStart and unregisters before super.onStop, which
        // reverses onStart's order.
        PlayerHolder.player.setMuted(wasPlaying)
        PlayerHolder.player.removeProgressListener(this)
        super.onStop()
    }

    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        when (state) {
            // Example: state 11 shows the loading view and hides the image, and 23 does the
            // reverse. Any other value, such as 0, hides both.
            11 -> {
                csmLoading.visibility = View.VISIBLE
                imgMedia.visibility = View.INVISIBLE
            }
            23 -> {
                csmLoading.visibility = View.INVISIBLE
                imgMedia.visibility = View.VISIBLE
            }
            else -> {
                csmLoading.visibility = View.INVISIBLE
                imgMedia.visibility = View.INVISIBLE
            }
        }
        // Keep screen on follows whether playback is running, not the state handled above.
        DeviceUtils3.setKeepScreenOn(window, PlayerHolder.player.isPlaybackRunning())
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        // The Surface is kept in a field so that the destroy callback can detach and release the
        // same instance.
        this.surface = Surface(texture)
        PlayerHolder.player.setSurface(this.surface)
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        PlayerHolder.player.detachSurface(this.surface)
        this.surface?.release()
        this.surface = null
        // Returning true tells TextureView it may release the SurfaceTexture, since the player no
        // longer draws to it.
        return true
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }
}
