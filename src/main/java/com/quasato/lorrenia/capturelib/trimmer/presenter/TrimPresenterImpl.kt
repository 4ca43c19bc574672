package com.quasato.lorrenia.capturelib.trimmer.presenter

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import androidx.core.view.doOnLayout
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DimenUtils
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.trimmer.contract.TrimPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reads the video's size, length and a strip of thumbnails with MediaMetadataRetriever off the
 * main thread, and shows the chosen cover frame with a paused MediaPlayer on the TextureView.
 */
class TrimPresenterImpl(private val logParams: LogParamsInterface) : TrimPresenter(), TextureView.SurfaceTextureListener {

    companion object {
        private const val THUMB_COUNT = 10
        private const val SEEK_MAX = 10000
    }

    private class VideoFrames(val width: Int, val height: Int, val duration: Long, val thumbs: MutableList<Bitmap>)

    private var captureInfo: CaptureInfo? = null
    private var videoPath: String? = null
    private val stickers = ArrayList<StickerModel>()
    private var videoWidth = 0
    private var videoHeight = 0
    private var duration = 0L
    private var position = 0
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var videoView: TextureView? = null
    private val thumbHeight = DimenUtils.dpToPx(46f)

    override fun setCaptureInfo(info: CaptureInfo?, stickers: ArrayList<StickerModel>?, position: Int) {
        captureInfo = info
        videoPath = info?.videoInfo?.originVideoOutputFilePath ?: info?.videoInfo?.sourceVideoPath
        this.position = position
        this.stickers.clear()
        stickers?.let { this.stickers.addAll(it) }
        EventLogger.getInstance().logShow(logParams.currentPageName, "video_cover", logParams.source2, null)
        val path = videoPath ?: return
        addDisposable(Observable.fromCallable { readFrames(path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ frames ->
                videoWidth = frames.width
                videoHeight = frames.height
                duration = frames.duration
                // The view fits the video into the video view's size, so the frames are handed on
                // once that view is laid out.
                whenLaidOut {
                    view?.onThumbnailsLoaded(frames.thumbs)
                    view?.onThumbnailsLoadedWithRange(videoWidth, videoHeight, this.stickers)
                    view?.onThumbnailUpdated(getThumbnailWidth(), this.position)
                    seekTo(this.position.toFloat() / SEEK_MAX)
                }
            }, { AppLog.error("read video frames failed", it) }))
    }

    private fun readFrames(path: String): VideoFrames {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            var width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            var height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
            if (rotation == 90 || rotation == 270) {
                width = height.also { height = width }
            }
            val length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val thumbs = ArrayList<Bitmap>()
            if (width > 0 && height > 0) {
                val thumbWidth = thumbHeight * width / height
                for (i in 0 until THUMB_COUNT) {
                    val frame = retriever.getFrameAtTime(length * 1000 * i / THUMB_COUNT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        ?: continue
                    thumbs.add(Bitmap.createScaledBitmap(frame, thumbWidth, thumbHeight, true))
                    frame.recycle()
                }
            }
            return VideoFrames(width, height, length, thumbs)
        } finally {
            retriever.release()
        }
    }

    override fun initVideoView(textureView: TextureView) {
        videoView = textureView
        textureView.surfaceTextureListener = this
    }

    private fun whenLaidOut(action: () -> Unit) {
        videoView?.doOnLayout { action() } ?: action()
    }

    override fun bindVideoView(textureView: TextureView) {
        if (textureView.isAvailable && player == null) {
            textureView.surfaceTexture?.let { openPlayer(it) }
        }
    }

    private fun openPlayer(texture: SurfaceTexture) {
        val path = videoPath ?: return
        val newSurface = Surface(texture)
        surface = newSurface
        player = MediaPlayer().apply {
            setSurface(newSurface)
            setVolume(0f, 0f)
            setOnPreparedListener { seekTo(position.toFloat() / SEEK_MAX) }
            try {
                setDataSource(path)
                prepareAsync()
            } catch (e: Exception) {
                AppLog.error("open cover video failed", e)
            }
        }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        surface?.release()
        surface = null
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        if (player == null) openPlayer(texture)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        releasePlayer()
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }

    override fun seekTo(fraction: Float) {
        position = (fraction * SEEK_MAX).toInt()
        val millis = (duration * fraction).toLong()
        try {
            player?.seekTo(millis.toInt())
        } catch (e: IllegalStateException) {
            // Not prepared yet: the seek is made when it is.
        }
        view?.onPositionChanged(millis)
    }

    override fun pausePlayer() {
        try {
            player?.pause()
        } catch (e: IllegalStateException) {
            // Never started: nothing plays.
        }
    }

    override fun detachView(retainInstance: Boolean) {
        releasePlayer()
        super.detachView(retainInstance)
    }

    override fun getOriginVideoPath(): String? = videoPath

    override fun getBgmName(): String? = captureInfo?.videoInfo?.audioBGM?.name

    override fun getThumbnailWidth(): Int = if (videoHeight > 0) thumbHeight * videoWidth / videoHeight else 0

    override fun getFrameWidth(): Int = thumbHeight

    override fun getStartIndex(): Int = videoWidth

    override fun getEndIndex(): Int = videoHeight

    override fun getTimeForPosition(progress: Int, max: Int): Long = if (max > 0) duration * progress / max else 0L

    override fun addSticker(sticker: StickerModel) {
        stickers.add(sticker)
    }

    override fun clearStickers() {
        stickers.clear()
    }

    override fun getStickers(): ArrayList<StickerModel>? = stickers
}
