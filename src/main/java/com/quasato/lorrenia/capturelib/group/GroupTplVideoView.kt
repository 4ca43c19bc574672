/*
 * Shows a template's cover image in a 9:16 frame and plays its preview video through the one
 * player shared via PlayerHolder. bindData stores the template and loads the cover. startPlay
 * records the active page index, and only the view whose indexInPage matches it attaches its
 * TextureView surface and hides the cover once frames arrive. The surface is created in
 * onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed, so startPlay may run before
 * or after it exists. Player state callbacks switch the cover, play button and a loading spinner
 * that appears only after a one-second delay, while a separate bar shows download progress for the
 * bound template.
 */
package com.quasato.lorrenia.capturelib.group

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder

class GroupTplVideoView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener,
        MediaPlayer2.StateListener {
    private val tag = GroupTplVideoView::class.java.simpleName
    private val ttrVideo by bindView<TextureView>(R.id.ttr_video)
    private val ivCover by bindView<ImageView>(R.id.iv_cover)
    private val lytInner by bindView<AspectRatioFrameLayout>(R.id.lyt_inner)
    private val progressBarLoading by bindView<ProgressBar>(R.id.rpb_progress)
    private val pbDownload by bindView<ProgressBar>(R.id.pb_download)
    private val imbPlay by bindView<ImageButton>(R.id.imb_play)
    private var templateBean: GroupTplBean? = null
    private var downloading = false
    /**
     * Position passed to seekTo when the video is reopened. It is saved in pausePlay and in the 23
     * branch, and set to 0 in startPlay and in the -1 branch.
     */
    private var playPosition: Long = 0
    /**
     * Compared with currentIndex to decide whether this view owns the shared player's output.
     */
    private var indexInPage: Int = 0
    /**
     * Holds the index last passed to startPlay. It starts at -1, so it matches no non-negative
     * indexInPage before the first start.
     */
    private var currentIndex = -1;
    /**
     * Null until the texture is available and again after it is destroyed.
     */
    var surface: Surface? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_group_tpl, this, true)
        ttrVideo.isOpaque = false
        // The play button is made visible only by the -1 branch. Retrying here reuses the last
        // currentIndex.
        imbPlay.setOnClickListener {
            showCoverDelayed()
            imbPlay.visibility = View.GONE
            startPlay(currentIndex)
        }
        lytInner.aspectRatio = 9f / 16f
    }

    val templateData: GroupTplBean? get() = templateBean

    fun bindData(groupTplBean: GroupTplBean, indexInPage: Int) {
        this.indexInPage = indexInPage
        templateBean = groupTplBean
        GlideSdk.with(ivCover).load(groupTplBean.tplVideoCover)
                .placeholder(R.color.capturelib_ditto_error_color)
                .error(R.color.capturelib_ditto_error_color)
                .into(ivCover)
    }

    /**
     * The index is recorded before the URL check, so isCurrentIndex changes even when there is no
     * URL to open.
     */
    fun startPlay(currentIndex: Int) {
        this.currentIndex = currentIndex;
        if (templateBean?.tplVideoUrl.isNullOrEmpty()) return

        LogUtils.debug(tag, "startPlay---indexInPage=$indexInPage--------surface=$surface")
        val playHolder = PlayerHolder.player
        // Registers this view as a listener. pausePlay and onSurfaceTextureDestroyed remove it
        // again.
        playHolder.addProgressListener(this)
        templateBean?.tplVideoUrl?.let { playHolder.openString(it, true) }
        playPosition = 0
        playHolder.seekTo(playPosition)
        playHolder.setMuted(true)
        // Plays muted and paused after opening; resumePlay later tests whether playback is running
        // to skip reopening.
        playHolder.pause()
        // When no surface exists yet, onSurfaceTextureAvailable attaches it later if this view is
        // still current.
        surface?.let {
            PlayerHolder.player.setSurface(it)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ttrVideo.surfaceTextureListener = this
    }

    override fun onDetachedFromWindow() {
        // Cancels a pending spinner post so it cannot fire after detach.
        removeCallbacks(showCoverRunnable)
        super.onDetachedFromWindow()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

    }

    /**
     * Runs for each new frame. The current view hides its cover to reveal the video. Any other
     * view falls back to the cover and also clears its download bar, because the default argument
     * is true.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        if (isCurrentIndex()) {
            if (ivCover.visibility != View.INVISIBLE) ivCover.visibility = View.INVISIBLE
        } else {
            turnToNormalStatus()
        }
    }

    private fun isCurrentIndex() = currentIndex == indexInPage

    /**
     * The surface is detached from the player before it is released and nulled. The download bar
     * is kept by passing false. Returning true lets the TextureView release the SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        LogUtils.debug(tag, "onSurfaceTextureDestroyed-------------indexInPage=$indexInPage--=")
        surface?.let { PlayerHolder.player.detachSurface(it); it.release() }
        surface = null
        turnToNormalStatus(false)
        PlayerHolder.player.removeProgressListener(this)

        return true
    }

    /**
     * A new Surface is made each time the texture appears. Only the current view binds it and
     * shows the cover until the first frame arrives.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val tempSurface = Surface(surfaceTexture)
        LogUtils.debug(tag, "onSurfaceTextureAvailable---$indexInPage--=-------this@DittoView=$this")
        surface = tempSurface
        if (isCurrentIndex()) {
            ivCover.visibility = View.VISIBLE
            PlayerHolder.player.setSurface(tempSurface)
        }
    }

    fun pause() {
        LogUtils.debug(tag, "pause---indexInPage=$indexInPage--------surface=$surface")
        pausePlay()
    }

    /**
     * Reads the position before stop so resumePlay can seek back to it.
     */
    fun pausePlay() {
        LogUtils.debug(tag, "pausePlay---indexInPage=$indexInPage--------surface=$surface")
        val playerHolder = PlayerHolder.player
        playPosition = playerHolder.getProgressPosition()
        playerHolder.stop()
        playerHolder.removeProgressListener(this)
    }

    fun resume() {
        resumePlay()
    }

    /**
     * Reopens the template at the saved playPosition, and only for the current view.
     */
    fun resumePlay() {
        LogUtils.debug(tag, "resumePlay---indexInPage=$indexInPage--------surface=$surface")
        if (!isCurrentIndex()) return

        val playHolder = PlayerHolder.player
        val currentUri = playHolder.getUri()?.toString() ?: ""
        // Same URL still open and playing means this view's video is already loaded, so reopening is
        // skipped.
        if (currentUri.isNotEmpty() && currentUri == templateBean?.tplVideoUrl && playHolder.isPlaybackRunning()) {
            return
        }

        playHolder.addProgressListener(this)
        templateBean?.tplVideoUrl?.let { playHolder.openString(it, true) }
        playHolder.seekTo(playPosition)
        playHolder.setMuted(true)
        playHolder.pause()
    }

    /**
     * Each branch updates the views for one state value passed in what. Values without a branch
     * are ignored.
     */
    override fun onStateChanged(mp: MediaPlayer2, what: Int) {
        LogUtils.debug(tag, "onStateChanged------status=$what-------indexInPage=$indexInPage--=")
        when (what) {
            // Hides the spinner and shows the video in place of the cover.
            21 -> {
                hideLoading()
                ttrVideo.visibility = View.VISIBLE
                ivCover.visibility = View.INVISIBLE
                imbPlay.visibility = View.GONE
            }
            12 -> {
                showCoverDelayed()
                imbPlay.visibility = View.GONE
            }
            11 -> {
                showCoverDelayed()
            }
            // Saves the position so a later reopen resumes here.
            23 -> {
                playPosition = PlayerHolder.player.getProgressPosition()
                hideLoading()
            }
            -1 -> {
                pausePlay()
                playPosition = 0
                ToastUtils.show(R.string.baserecord_record_play_online_error)
                imbPlay.visibility = View.VISIBLE
                turnToNormalStatus(false)
            }
        }
    }

    //resetDownload 为 false 时，pb_download 保留已下载的进度
    fun turnToNormalStatus(resetDownload: Boolean = true) {
        LogUtils.debug(tag, "turnToNormalStatus-------indexInPage=$indexInPage--=")
        hideLoading()
        ivCover.visibility = View.VISIBLE
        ttrVideo.visibility = View.INVISIBLE
        if (resetDownload) {
            downloading = false
            pbDownload.visibility = View.INVISIBLE
            pbDownload.progress = 0
        }
    }

    /**
     * Stops the shared player, then restores the cover and clears the download bar.
     */
    fun reset() {
        pause()
        turnToNormalStatus()
    }

    /**
     * Updates only for the bound template's id. For example, a fraction of 0.42 sets progress 42.
     */
    fun updateDownloadProgress(taskId: Long, progress: Float) {
        templateBean?.let {
            if (it.tplId == taskId) {
                pbDownload.progress = (progress*100).toInt()
            }
        }
    }

    fun updateDownloadState(isDownloading: Boolean) {
        if (!isDownloading) {
            pbDownload.progress = 0
        }
        // Hiding uses GONE, whereas turnToNormalStatus uses INVISIBLE.
        pbDownload.visibility = if (isDownloading) View.VISIBLE else View.GONE
    }

    /**
     * The spinner appears only if hideLoading does not cancel it within 1000 ms, so quick loads
     * show none.
     */
    private fun showCoverDelayed() {
        postDelayed(showCoverRunnable, 1000);
    }

    private fun hideLoading() {
        removeCallbacks(showCoverRunnable)
        progressBarLoading.visibility = View.GONE
    }

    /**
     * This property is initialized after init in declaration order, but it is only read from
     * callbacks that run later.
     */
    private val showCoverRunnable = Runnable {
        progressBarLoading.visibility = View.VISIBLE
    }
}
