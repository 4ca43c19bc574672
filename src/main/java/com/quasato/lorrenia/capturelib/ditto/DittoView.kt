/*
 * A single pager page that shows a cover image, a formatted count and an optional label, and plays
 * video from the shared PlayerHolder.player onto its TextureView. The page handed to startPlay
 * becomes the current one when playingIndex equals the pageIndex that bind stored. Only that page
 * gives its Surface to the player, whether it is created before or after the call. Player state
 * callbacks post message codes to a Handler, and handleMessage switches the loading spinner and
 * pause icon. playbackPosition holds a resume point across pauses; showCover with reset and the
 * surface teardown clear it in different ways.
 */
package com.quasato.lorrenia.capturelib.ditto

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder
import java.text.DecimalFormat

/**
 * Twitter同款单个预览item视图
 * */
internal class DittoView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
        Handler.Callback,
        TextureView.SurfaceTextureListener,
        MediaPlayer2.StateListener {

    /**
     * These delegates look up views by id inside the layout inflated in init.
     */
    private val ivCover: ImageView by bindView(R.id.iv_cover)

    private val ttrVideo: TextureView by bindView(R.id.ttr_video)

    private val lytInner: AspectRatioFrameLayout by bindView(R.id.lyt_inner)

    private val ivPause: ImageView by bindView(R.id.iv_play)

    private val progressBarLoading: ProgressBar by bindView(R.id.rpb_progress)

    private val tvDittoNum: TextView by bindView(R.id.tv_ditto_num)

    private val tvTopNum: TextView by bindView(R.id.tv_top_num)

    /**
     * 在MediaPlayer暂停/切页再回来后的续播位置，毫秒
     * */
    private var playbackPosition = 0L

    /**
     * 在viewPager中的位置
     * */
    private var pageIndex = 0

    /**
     * 正在播放的尾页
     * */
    private var playingIndex = - 1

    /**
     * Wraps the TextureView's SurfaceTexture; it is set in onSurfaceTextureAvailable, released and
     * cleared in onSurfaceTextureDestroyed, and null while no texture exists.
     */
    var surface: Surface? = null

    private var bindingInfo: com.twitter.sdk.android.core.models.x? = null

    /**
     * Player callbacks are routed through this handler, so visibility changes happen in
     * handleMessage rather than inside the listener.
     */
    private val handler = Handler(this)

    /**
     * 即将要播的尾页或正在播
     * */
    private var playing = false

    init {
        // Attaching to this FrameLayout as root makes the layout's views its children, so the
        // bindView fields can find them.
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_ditto, this, true)
        ttrVideo.isOpaque = false
        // Each tap flips between the two branches of applyPlayback based on whether the player is
        // playing.
        setOnClickListener {
            // Records whether the player was running at tap time; startPlay reads this flag and
            // stops instead of preparing playback when it is set.
            playing = PlayerHolder.player.isPlaybackRunning()
            applyPlayback(!PlayerHolder.player.isPlaybackRunning())
        }
    }

    /**
     * Stores the page index used by isCurrentPage, loads the cover, sets the aspect ratio, and
     * fills in the count and optional label.
     */
    fun bind(item: DittoBean, index: Int) {
        pageIndex = index
        bindingInfo = item.getTwitterUser()
        item.video?.let { video ->
            GlideSdk.with(ivCover)
                    .load(video.coverUrl)
                    .error(R.color.capturelib_ditto_error_color)
                    .placeholder(R.color.capturelib_ditto_error_color)
                    .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop())
                    .into(ivCover)

            val width = video.width?.toFloat() ?: 0F
            val height = video.height?.toFloat() ?: 0F
            // Missing sizes become 0, giving 0 or NaN (0/0), which the check below rejects; 1080
            // by 1920 gives 0.5625.
            val ratio = width / height
            // Infinity is excluded here, as when the height is 0 and the width is not.
            if (ratio > 0 && ratio.isFinite()) {
                lytInner.setAspectRatio(ratio)
            }
        }
        tvDittoNum.text = formatCount(item.count)
        val subscript = item.subscript
        // The label is shown only when non-empty; null and an empty string both hide it with GONE,
        // so it takes no space.
        if (subscript?.length ?: 0 > 0) {
            tvTopNum.visibility = View.VISIBLE
            tvTopNum.text = subscript
        } else {
            tvTopNum.visibility = View.GONE
        }
    }

    /**
     * 开始播放
     * [index] 即将要播的尾页
     * */
    fun startPlay(index: Int) {
        // Set first, so isCurrentPage holds for this page even when the call ends early through
        // stopPlay.
        playingIndex = index
        LogUtils.debug("jdoe", "startPlay---indexInPage=$pageIndex--------surface=$surface")
        if (playing) {
            stopPlay()
            return
        }
        // Prepares the shared player muted, at the saved position and paused, and registers this
        // view for state callbacks. It attaches the surface if the texture already exists;
        // otherwise onSurfaceTextureAvailable attaches it later.
        PlayerHolder.player.also {
            it.setMuted(true)
            it.seekTo(playbackPosition)
            if (playing) {
                it.stop()
            } else {
                it.pause()
            }
            it.addProgressListener(this)
            surface?.let { s -> PlayerHolder.player.setSurface(s) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is set on attach, so surface callbacks arrive only while this view is in a
        // window.
        ttrVideo.surfaceTextureListener = this
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        LogUtils.debug("sf", "onSurfaceTextureUpdated-------------indexInPage=$pageIndex--=")
        // Once frames reach the texture, the current page hides its cover; other pages show the
        // cover again, which also clears their flag and position.
        if (isCurrentPage()) {
            if (ivCover.visibility != View.GONE) {
                ivCover.visibility = View.GONE
            }
        } else {
            showCover()
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        LogUtils.debug("sf", "onSurfaceTextureDestroyed-------------indexInPage=$pageIndex--=")
        // The surface is detached from the shared player before it is released.
        this.surface?.let {
            PlayerHolder.player.detachSurface(it)
            it.release()
        }
        this.surface = null
        // Clearing playingIndex keeps isCurrentPage false until startPlay runs again; returning
        // true lets the TextureView release its SurfaceTexture.
        playingIndex = -1
        showCover(false)
        PlayerHolder.player.removeProgressListener(this)
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        val s = Surface(surface)
        LogUtils.debug("sf", "onSurfaceTextureAvailable---$pageIndex--=-------this@DittoView=$this")
        this.surface = s
        // The cover stays visible until onSurfaceTextureUpdated reports a frame for this current
        // page.
        if (isCurrentPage()) {
            ivCover.visibility = View.VISIBLE
            PlayerHolder.player.setSurface(s)
        }
    }

    /**
     * Stops the shared player and unregisters this view, so later state callbacks no longer change
     * its icons.
     */
    fun stopPlay() {
        PlayerHolder.player.also { player ->
            player.stop()
            player.removeProgressListener(this)
        }
    }

    override fun onStateChanged(mp: MediaPlayer2, status: Int) {
        LogUtils.debug("jdoe", "onStateChanged------status=$status-------indexInPage=$pageIndex--=")
        // Statuses -1 and 21 clear the resume position, 23 saves the player's current progress as
        // the resume point, and 11 and 12 show the spinner; any other status changes nothing.
        when (status) {
            -1 -> {
                playbackPosition = 0L
                handler.sendEmptyMessage(MSG_SHOW_PAUSE)
            }
            21 -> {
                playbackPosition = 0L
                handler.sendEmptyMessage(MSG_STOPPED)
            }
            23 -> {
                playbackPosition = PlayerHolder.player.getProgressPosition()
                handler.sendEmptyMessage(MSG_SHOW_PAUSE)
            }
            11 -> {
                handler.sendEmptyMessage(MSG_SHOW_LOADING)
            }
            12 -> {
                handler.sendEmptyMessage(MSG_SHOW_LOADING)
            }
        }
    }

    /**
     * Returns true, so every message, unknown codes included, counts as handled.
     */
    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            MSG_SHOW_LOADING -> {
                progressBarLoading.visibility = View.VISIBLE
                ivPause.visibility = View.GONE
            }
            MSG_SHOW_PAUSE -> {
                progressBarLoading.visibility = View.GONE
                ivPause.visibility = View.VISIBLE
            }
            MSG_STOPPED -> {
                progressBarLoading.visibility = View.GONE
                ivPause.visibility = View.GONE
            }
        }
        return true
    }

    /**
     * Shows the cover and pause icon. With withReset the flag and resume position are cleared;
     * otherwise they survive so playback can continue where it stopped.
     */
    fun showCover(withReset: Boolean = true) {
        progressBarLoading.visibility = View.GONE
        ivPause.visibility = View.VISIBLE
        ivCover.visibility = View.VISIBLE
        if (withReset) {
            playing = false
            playbackPosition = 0L
        }
    }

    fun reset() {
        stopPlay()
        showCover(true)
    }

    /**
     * Used on a page the pager has left: playback stops and the cover returns with the position
     * cleared, so the page starts from the beginning when it is played again.
     */
    fun setPendingPlay() {
        reset()
    }

    /**
     * Pauses the shared player while keeping this page's flag and position, so playback can
     * continue from the same point; the cover is shown over the paused frame.
     */
    fun pausePlay() {
        PlayerHolder.player.pause()
        showCover(false)
    }

    /**
     * Only startPlay sets playingIndex to a page index; surface teardown sets it to -1.
     */
    private fun isCurrentPage() = playingIndex == pageIndex

    /**
     * 格式化转发数
     * */
    private fun formatCount(count: Long): String {
        // A zero or negative count leaves the number empty inside the formatted string resource.
        val str = if (count > 0) formatCompact(count.toDouble()) else ""
        return ResourceUtils.getString(R.string.capturelib_ditto_num, str)
    }

    /**
     * Scales by the largest unit reached and keeps one decimal: 1,234 gives "1.2K", 2,500,000
     * gives "2.5M", and anything below 1,000 prints as a whole number.
     */
    private fun formatCompact(compactCount: Double): String {
        // Inclusive, so exactly 1,000,000,000 shows as "1.0G".
        if (compactCount >= 1_000_000_000) {
            return DecimalFormat(".0").format(compactCount / 1_000_000_000) + "G"
        }
        if (compactCount >= 1_000_000) {
            return DecimalFormat(".0").format(compactCount / 1_000_000) + "M"
        }
        if (compactCount >= 1_000) {
            return DecimalFormat(".0").format(compactCount / 1_000) + "K"
        }
        return compactCount.toInt().toString()
    }

    private fun applyPlayback(playing: Boolean) {
        if (playing) {
            PlayerHolder.player.pause()
        } else {
            PlayerHolder.player.stop()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending visibility messages, so none are handled after the view leaves the window.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Message codes posted by onStateChanged and dispatched in handleMessage.
         */
        const val MSG_SHOW_LOADING = 500
        const val MSG_SHOW_PAUSE = 501
        const val MSG_STOPPED = 502
    }
}
