package com.quasato.lorrenia.capturelib.trimmer.contract

import android.graphics.Bitmap
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.base.mvp.Viewer

/**
 * The cover picker's view: the strip of video thumbnails, the chosen frame and the video's size.
 */
interface TrimView : Viewer {
    fun onThumbnailsLoaded(thumbnails: MutableList<Bitmap>?)

    /** The chosen frame's thumbnail width and its place on the seek bar (0 to 10000). */
    fun onThumbnailUpdated(thumbnailWidth: Int, progress: Int)

    /** The video's size is known; the stickers saved with the cover come back with it. */
    fun onThumbnailsLoadedWithRange(videoWidth: Int, videoHeight: Int, stickers: MutableList<StickerModel>?)

    /** The video now shows the frame at this time. */
    fun onPositionChanged(millis: Long)
}
