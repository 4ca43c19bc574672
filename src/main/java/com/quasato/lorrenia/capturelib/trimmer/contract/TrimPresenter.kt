package com.quasato.lorrenia.capturelib.trimmer.contract

import android.view.TextureView
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.base.mvp.BasePresenter
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo

/**
 * Picks a video's cover frame: plays the video paused on a TextureView, seeks it, and keeps the
 * stickers laid over the cover.
 */
abstract class TrimPresenter : BasePresenter<TrimView>() {

    override fun getViewClass(): Class<*> = TrimView::class.java

    abstract fun setCaptureInfo(info: CaptureInfo?, stickers: ArrayList<StickerModel>?, position: Int)

    abstract fun initVideoView(textureView: TextureView)

    abstract fun bindVideoView(textureView: TextureView)

    /** Seeks to a fraction (0 to 1) of the video. */
    abstract fun seekTo(fraction: Float)

    abstract fun pausePlayer()

    abstract fun getOriginVideoPath(): String?

    abstract fun getBgmName(): String?

    /** The width and height of one cover thumbnail. */
    abstract fun getThumbnailWidth(): Int

    abstract fun getFrameWidth(): Int

    /** The size of the cover image saved from the video. */
    abstract fun getStartIndex(): Int

    abstract fun getEndIndex(): Int

    /** The time in the video that a seek bar position (out of max) stands for. */
    abstract fun getTimeForPosition(progress: Int, max: Int): Long

    abstract fun addSticker(sticker: StickerModel)

    abstract fun clearStickers()

    abstract fun getStickers(): ArrayList<StickerModel>?
}
