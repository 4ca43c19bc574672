/*
 * A Glide bitmap transformation that circle-crops an image and, when the width is positive, draws
 * a coloured ring around it. Equality, hash code and disk-cache key all come from the colour and
 * width, so Glide caches each border variant separately.
 */
package com.lorrenia.common.view.avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 圆头像边框
 */
class BorderCircleTransform(val mBorderColor: Int, val mBorderWidth: Float) : BitmapTransformation() {


    /**
     * The key text joins the class name, colour and width, so two instances with equal settings
     * produce the same cache key.
     */
    private val id by lazy {
        javaClass.name + ".1 " + mBorderColor + " " + mBorderWidth
    }

    private val idBytes by lazy {
        id.toByteArray(Key.CHARSET)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // A zero or negative width returns the plain circle crop without creating a second bitmap.
        if (mBorderWidth <= 0) {
            return bitmap
        }
        return cropCircleWithBorder(bitmap, mBorderWidth, mBorderColor)
    }

    override fun equals(other: Any?): Boolean {
        return other is BorderCircleTransform && other.mBorderColor == mBorderColor && other.mBorderWidth == mBorderWidth
    }

    override fun hashCode(): Int = id.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }

    protected fun cropCircleWithBorder(srcBitmap: Bitmap, borderWidth: Float, borderColor: Int): Bitmap {
        // The output grows by the border on each side, e.g. a 100px crop with a 4px border becomes
        // 108px.
        val size = (srcBitmap.width + borderWidth * 2).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(srcBitmap, borderWidth, borderWidth, null)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val paint = Paint()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.isAntiAlias = true

        // The radius is half the canvas minus half the stroke, e.g. 54 - 2 = 52, so the 4px stroke
        // spans 50 to 54 and ends at the bitmap edge.
        canvas.drawCircle(canvas.width / 2f, canvas.width / 2f, ((canvas.width / 2) - borderWidth / 2).toFloat(), paint)

        // The intermediate circle crop is recycled here, because only the new bordered bitmap is
        // returned.
        srcBitmap.recycle()
        return bitmap
    }

    companion object
}
