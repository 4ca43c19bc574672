/*
 * Builds a watermark bitmap by scaling a raw image resource to the requested width while keeping
 * its aspect ratio. When text is given, it draws that text in white with a faint shadow. All text
 * offsets and the text size use the unit width/200, so the layout scales with the width. For width
 * 400 the unit is 2, giving a text size of 26, a baseline at y 98, and either a left edge at x 18
 * or a right edge at x 362.
 */
package com.lorrenia.quasato.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.mediacore.R

object WatermarkBitmaps {
    fun createWatermark(alignLeft: Boolean, width: Int, text: String?): Bitmap {

        val rawBitmap = ResourceUtils.getBitmapFromResource(R.raw.video_watermark_right)

        val newWidth: Int = width
        // The height follows the width ratio. For example, a 200x60 raw image asked at width 400
        // gives a ratio of 2 and a height of 120.
        val sizeMultiple = newWidth.toFloat() / rawBitmap.width.toFloat()
        val newHeight: Int = (rawBitmap.height * sizeMultiple).toInt()
        val bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }
        val canvas = Canvas(bmp)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(
            rawBitmap, Rect(0, 0, rawBitmap.width, rawBitmap.height),
            Rect(0, 0, newWidth, newHeight), paint
        )

        //文字绘制
        val startMultiple = newWidth.toFloat() / 200
        text?.let {
            paint.color = Color.parseColor("#FFFFFFFF")

            val rightMargin = bmp.width - 19 * startMultiple
            val topMargin = 49 * startMultiple
            val textSize = 13 * startMultiple
            paint.textSize = textSize
            paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.parseColor("#4D000000"))

            val startPosition: Float
            // Left alignment uses a fixed offset. Right alignment measures the text and subtracts
            // its width, so the text ends at the right margin whatever its length.
            if (alignLeft) {
                startPosition = 9 * startMultiple
            } else {
                val textRect = Rect()
                paint.getTextBounds(it, 0, it.length, textRect)
                startPosition = rightMargin - textRect.width()
            }
            canvas.drawText(text, startPosition, topMargin, paint)

            canvas.save()
            canvas.restore()
        }
        return bmp
    }
}
