package com.lorrenia.chatlib.utils

import android.graphics.BitmapFactory
import android.graphics.Rect
import com.lorrenia.framework.utils.ResourceUtils

/**
 * Sizes of chat bubbles: pictures keep their aspect ratio inside a box of 80dp to 160dp a side,
 * voice bubbles grow with the clip's length from 70dp (1 s) to 200dp (60 s and longer).
 */
object ChatViewSizeUtils {

    private const val IMAGE_MAX_DP = 160
    private const val IMAGE_MIN_DP = 80
    private const val VOICE_MIN_DP = 70
    private const val VOICE_MAX_DP = 200
    private const val VOICE_MAX_MS = 60_000L

    /** The size a picture of width x height pixels is shown at. */
    @JvmStatic
    fun getImageRect(width: Int, height: Int): Rect {
        val max = ResourceUtils.dpToPx(IMAGE_MAX_DP)
        val min = ResourceUtils.dpToPx(IMAGE_MIN_DP)
        if (width <= 0 || height <= 0) return Rect(0, 0, max, max)
        val scale = max.toFloat() / maxOf(width, height)
        val w = (width * scale).toInt().coerceIn(min, max)
        val h = (height * scale).toInt().coerceIn(min, max)
        return Rect(0, 0, w, h)
    }

    /** The pixel size of the picture file at path; an empty rect when it can't be read. */
    @JvmStatic
    fun getImageRect(path: String?): Rect {
        if (path.isNullOrEmpty()) return Rect()
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return if (options.outWidth > 0 && options.outHeight > 0) Rect(0, 0, options.outWidth, options.outHeight) else Rect()
    }

    /** The size the picture file at path is shown at. */
    @JvmStatic
    fun getLocalImageRect(path: String?): Rect {
        val size = getImageRect(path)
        return getImageRect(size.width(), size.height())
    }

    /** The width in pixels of the bubble of a voice clip of duration ms. */
    @JvmStatic
    fun voiceWidth(duration: Long): Int {
        val min = ResourceUtils.dpToPx(VOICE_MIN_DP)
        val max = ResourceUtils.dpToPx(VOICE_MAX_DP)
        val clamped = duration.coerceIn(1000L, VOICE_MAX_MS)
        return min + ((max - min) * (clamped - 1000L) / (VOICE_MAX_MS - 1000L)).toInt()
    }

    @JvmStatic
    fun widthForDuration(duration: Long): Int = voiceWidth(duration)
}
