package com.lorrenia.ktvlib.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The ripple behind a seat while its user speaks: two rings grow out from the centre and fade,
 * over and over, until stopAnim.
 */
class MultiVoiceSeatAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    private var progress = 0f

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    fun startAnim() {
        if (!animator.isRunning) animator.start()
    }

    fun stopAnim() {
        animator.cancel()
        progress = 0f
        invalidate()
    }

    fun isAnimRunning(): Boolean = animator.isRunning

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!animator.isRunning) return
        val maxRadius = Math.min(width, height) / 2f - paint.strokeWidth
        // The second ring trails the first by half a cycle.
        for (phase in floatArrayOf(progress, (progress + 0.5f) % 1f)) {
            paint.alpha = ((1f - phase) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * (0.6f + 0.4f * phase), paint)
        }
    }
}
