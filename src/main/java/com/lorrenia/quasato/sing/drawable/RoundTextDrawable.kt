/*
 * Draws a coin icon followed by a number, with the number vertically centred against the icon.
 * Sizes are computed once at construction; width and height are declared after init because Kotlin
 * runs initializers in source order and both read iconBounds and the configured paint.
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

import com.lorrenia.quasato.R

class RoundTextDrawable(
        res: Resources,
        count: Int,
        textSize: Float,
        textColor: Int
) : Drawable() {
    companion object {
        /**
         * Extra pixels added to the icon box's width, which also sets where the number starts.
         */
        private const val iconPaddingEnd = 3
    }

    private val countText = "$count"

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val iconDrawable: Drawable
    private val iconBounds: Rect
    private val baseline: Int

    init {
        paint.color = res.getColor(textColor)
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                res.displayMetrics)
        paint.textAlign = Paint.Align.LEFT

        iconDrawable = res.getDrawable(R.drawable.icon_coin)
        iconBounds = Rect(0, 0, iconDrawable.intrinsicWidth + iconPaddingEnd,
                iconDrawable.intrinsicHeight)
        iconDrawable.bounds = iconBounds
        val fontMetrics = paint.fontMetricsInt
        // Same centring formula as the badge: e.g. icon height 24, top -20, bottom 5 gives (24 - 5
        // + 20) / 2 = 19.
        baseline = (iconBounds.bottom + iconBounds.top - fontMetrics.bottom - fontMetrics.top) / 2
    }

    override fun draw(canvas: Canvas) {
        iconDrawable.draw(canvas)
        // With left alignment the number starts right after the icon box.
        canvas.drawText(countText, iconBounds.width().toFloat(), baseline.toFloat(), paint)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    private val width = (iconBounds.width() + paint.measureText(countText, 0,
            countText.length)).toInt()
    /**
     * Height is the taller of the text line spacing and the icon box.
     */
    private val height = Math.max(paint.getFontMetricsInt(null), iconBounds.height())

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
