package com.lorrenia.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

/**
 * A number whose digits roll like an odometer from one value to another. Each digit column moves
 * through every value of its place on the way (from 19 to 21 the tens roll 1 to 2 while the ones
 * roll 9, 0, 1). Colours are colour resources, one per digit from the left, repeating.
 */
class MultiScrollNumView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var colors = intArrayOf(Color.BLACK)
    private var velocity = 20
    private var interpolator: Interpolator? = null
    private var from = 0
    private var to = 0
    private var progress = 1f
    private var animator: ValueAnimator? = null

    init {
        setTextSize(16)
    }

    fun setTextSize(sp: Int) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics)
        requestLayout()
    }

    fun setTextFont(typeface: Typeface?) {
        paint.typeface = typeface
        requestLayout()
    }

    /** Colour resource ids, one per digit from the left; the last ones repeat. */
    fun setTextColors(colorResIds: IntArray) {
        if (colorResIds.isEmpty()) return
        colors = IntArray(colorResIds.size) { ContextCompat.getColor(context, colorResIds[it]) }
        invalidate()
    }

    fun setInterpolator(interpolator: Interpolator?) {
        this.interpolator = interpolator
    }

    /** Speed of the roll: 25 rolls in one second, lower is slower. */
    fun setScrollVelocity(velocity: Int) {
        this.velocity = max(1, velocity)
    }

    fun setNumber(number: Int) {
        setNumber(number, true)
    }

    /** Shows the number, rolling up from 0 when animate is set. */
    fun setNumber(number: Int, animate: Boolean) {
        if (animate) {
            scrollNumber(0, number)
        } else {
            animator?.cancel()
            from = number
            to = number
            progress = 1f
            requestLayout()
            invalidate()
        }
    }

    fun scrollNumber(from: Int, to: Int) {
        animator?.cancel()
        this.from = from
        this.to = to
        progress = 0f
        requestLayout()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 25_000L / velocity
            this@MultiScrollNumView.interpolator?.let { setInterpolator(it) }
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun digitCount() = max(abs(from).toString().length, abs(to).toString().length)

    private fun digitWidth() = paint.measureText("0")

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val metrics = paint.fontMetrics
        val width = (digitWidth() * digitCount()).toInt() + paddingLeft + paddingRight
        val height = (metrics.descent - metrics.ascent).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = digitCount()
        val metrics = paint.fontMetrics
        val lineHeight = metrics.descent - metrics.ascent
        val baseline = paddingTop - metrics.ascent
        val digitWidth = digitWidth()
        canvas.save()
        canvas.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        var place = 1L
        for (i in 0 until count) {
            // The column's value at this moment, e.g. 1.5 while the tens roll from 1 to 2.
            val start = abs(from) / place
            val end = abs(to) / place
            val value = start + (end - start) * progress
            val whole = floor(value).toLong()
            val offset = (value - whole) * lineHeight
            val x = paddingLeft + digitWidth * (count - 1 - i) + digitWidth / 2
            paint.color = colors[minOf(count - 1 - i, colors.size - 1)]
            canvas.drawText((whole % 10).toString(), x, baseline - offset, paint)
            canvas.drawText(((whole + 1) % 10).toString(), x, baseline - offset + lineHeight, paint)
            place *= 10
        }
        canvas.restore()
    }
}
