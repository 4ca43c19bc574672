/*
 * Draws a text badge: a background drawable stretched to a box sized from the measured text, with
 * the text centred on it both ways. All sizes and the baseline are fixed once in init, so later
 * calls only change paint alpha or colour filter, never the size.
 */
package com.lorrenia.quasato.sing.drawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue

import com.lorrenia.framework.utils.ResourceUtils

class BadgeTextDrawable(res: Resources, private val text: String, textSize: Float, textColor: Int, bgDrawableId: Int) : Drawable() {

    private val backgroundDrawable: Drawable
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val width: Int
    private val height: Int
    private val bounds: Rect
    private val baseline: Int

    init {
        paint.color = ResourceUtils.getColor2(textColor)
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, res.displayMetrics)
        paint.textAlign = Paint.Align.CENTER
        backgroundDrawable = res.getDrawable(bgDrawableId)
        // Width is the text's measured advance plus 10dp, leaving horizontal room around the
        // centred text.
        width = (paint.measureText(text, 0, text.length) + ResourceUtils.dpToPx(10f)).toInt()
        // getFontMetricsInt(null) returns the font's line spacing; 2dp is added for vertical room.
        height = paint.getFontMetricsInt(null) + ResourceUtils.dpToPx(2f)
        bounds = Rect(0, 0, width, height)
        val fontMetrics = paint.fontMetricsInt
        // Centres the text box vertically: e.g. height 40, top -30, bottom 8 gives (40 - 8 + 30) /
        // 2 = 31.
        baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2
        backgroundDrawable.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        backgroundDrawable.draw(canvas)
        // With Paint.Align.CENTER the x given here is the middle of the text.
        canvas.drawText(text, bounds.centerX().toFloat(), baseline.toFloat(), paint)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
