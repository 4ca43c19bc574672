/*
 * Extends ImageSpan with a center alignment value. When drawing, it can place the drawable midway
 * between the text's ascent and descent. getSize reports metrics sized to the drawable, so the
 * line grows to fit it.
 */
package com.lorrenia.quasato.general.jump

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable, alignment: Int) : ImageSpan(drawable, alignment) {
    companion object {

        /**
         * ALIGN_BASELINE is 1, so this is 2, the same value as ALIGN_CENTER.
         */
        val centerAlignment: Int
            get() = ALIGN_BASELINE + 1

        const val ALIGN_CENTER: Int = ALIGN_BASELINE + 1

        @JvmName("centerAlignment")
        fun getCenterAlignment(): Int = centerAlignment
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        var transY = bottom - b.bounds.bottom // align bottom to bottom
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent
        } else if (mVerticalAlignment == centerAlignment) {
            // Example: y=100, ascent=-40, descent=10 gives a midpoint of 85. A drawable with
            // bounds bottom 30 then gets transY=70 and spans 70 to 100.
            transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
        }
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = drawable
        val rect = d.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            // Example: drHeight=40, fontHeight=48 gives ascent -32 and descent 8, a 40px span
            // raised by fontHeight/4.
            fm.ascent = -drHeight / 2 - fontHeight / 4
            fm.top = fm.ascent
            fm.bottom = drHeight / 2 - fontHeight / 4
            fm.descent = fm.bottom
        }
        // The right edge equals the width only when the bounds start at 0.
        return rect.right
    }
}
