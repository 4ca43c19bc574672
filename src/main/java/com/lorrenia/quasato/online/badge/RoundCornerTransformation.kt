/*
 * Glide bitmap transformation that redraws the image onto a pooled bitmap of the same size,
 * clipped to a rounded rectangle with its own radius per corner. The radii set the memory cache
 * identity through equals and hashCode, and the disk cache identity through the key bytes.
 */
package com.lorrenia.quasato.online.badge

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundCornerTransformation(
    private val topLeftRadius: Float = 0f,
    private val topRightRadius: Float = 0f,
    private val bottomRightRadius: Float = 0f,
    private val bottomLeftRadius: Float = 0f
) : BitmapTransformation() {
    /**
     * Radii are joined in the order top-left, top-right, bottom-left, bottom-right.
     */
    private val cacheKey = "com.example.kotlindiary.RoundCorner$topLeftRadius$topRightRadius$bottomLeftRadius$bottomRightRadius"
    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source's size rather than outWidth and outHeight, and alpha is
        // enabled so the area outside the path stays transparent.
        val roundBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888).also { bitmap -> bitmap.setHasAlpha(true) }
        val canvas = Canvas(roundBitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Path takes an x and a y radius per corner, clockwise from top-left, so each radius
        // appears twice.
        val radio = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
        val path = Path()
        path.addRoundRect(rect, radio, Path.Direction.CW)

        // The clamped bitmap shader paints the source only where the path covers it.
        canvas.drawPath(path, paint)
        return roundBitmap
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is RoundCornerTransformation -> {
                topLeftRadius == other.topLeftRadius
                        && topRightRadius == other.topRightRadius
                        && bottomLeftRadius == other.bottomLeftRadius
                        && bottomRightRadius == other.bottomRightRadius
            }
            else -> {
                false
            }
        }
    }

    /**
     * Built from the same radii that equals compares, so equal transformations hash alike.
     */
    override fun hashCode(): Int {
        return cacheKey.hashCode()
                .plus(topLeftRadius.hashCode())
                .plus(topRightRadius.hashCode())
                .plus(bottomLeftRadius.hashCode())
                .plus(bottomRightRadius.hashCode())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }
}
