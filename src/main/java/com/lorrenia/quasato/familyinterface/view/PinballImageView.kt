/*
 * Draws a drawable enlarged past the view's edges and, while started, pans it back and forth over
 * the overflow according to elapsed time. updateBounds sizes the drawable and works out the
 * horizontal and vertical ranges whenever the drawable or the view size changes. startScroll
 * records a start time, and computeScroll turns that time into a scroll offset on each frame.
 * computeScroll keeps itself called through scrollTo or a delayed invalidate, onScrollChanged then
 * moves the drawable's bounds, and clearing the start time ends the loop.
 */
package com.lorrenia.quasato.familyinterface.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.lorrenia.quasato.familyinterface.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.properties.Delegates

class PinballImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val widthScale = 1.2
    private val heightScale = 1.2
    private val horizontalSpeed = 40
    private val verticalSpeed = 40

    /**
     * Read only in onAttachedToWindow, so changing it while attached takes effect on the next
     * attach.
     */
    var autoStart = false

    private var horizontalRange = 0
    private var verticalRange = 0
    /**
     * Null means stopped: computeScroll returns at once and schedules no further frames.
     */
    private var startTime: Long? = null

    var drawable by Delegates.observable<Drawable?>(null) {
        _, _, _ ->
        updateBounds()
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PinballImageView)
        drawable = array.getDrawable(R.styleable.PinballImageView_android_src)
        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            drawable?.draw(canvas)
        } catch (e: Exception) {

        }
    }

    override fun computeScroll() {
        val t = startTime ?: return
        drawable ?: return
        val currentTime = System.currentTimeMillis()
        // Example with horizontalRange 100 at 40 px per second: at 0 s the offset is -|0 - 100| =
        // -100, at 2.5 s it is -|100 - 100| = 0, and at 5 s it is back to -100, a five-second
        // back-and-forth.
        val timeDelts = currentTime - t
        // The scroll offset moves back and forth across the overflow range over time
        val x = if (horizontalRange > 0) {
            -abs(horizontalSpeed * timeDelts / 1000 % (horizontalRange * 2) - horizontalRange).toInt()
        } else {
            0
        }
        val y = if (verticalRange > 0) {
            -abs(verticalSpeed * timeDelts / 1000 % (verticalRange * 2) - verticalRange).toInt()
        } else {
            0
        }
        // A changed offset goes through scrollTo, which invalidates and so leads to another
        // computeScroll; an unchanged one (for example when both ranges are 0 before layout) polls
        // again after 25 ms.
        if (x != scrollX || y != scrollY) {
            scrollTo(x, y)
        } else {
            postInvalidateDelayed(25)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The drawable is moved by twice the scroll, so on screen it sits at the scroll offset and
        // pans across the view.
        drawable?.bounds?.offsetTo(2 * l, 2 * t)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoStart) startScroll()
    }

    override fun onDetachedFromWindow() {
        stopScroll()
        super.onDetachedFromWindow()
    }

    fun startScroll() {
        // Restarting resets the phase, so motion resumes from an offset of minus the range on each
        // axis.
        startTime = System.currentTimeMillis()
        postInvalidate()
    }

    fun stopScroll() {
        startTime = null
    }

    private fun updateBounds() {
        val d = drawable ?: return
        // Scaling by the larger ratio makes both sides at least 1.2 times the view; for a 100x200
        // view and a 50x50 drawable the scale is max(2.4, 4.8) = 4.8, giving 240x240 bounds and
        // ranges of 140 and 40.
        val scale = max(widthScale * width / d.intrinsicWidth, heightScale * height / d.intrinsicHeight)

        d.setBounds(0, 0, (d.intrinsicWidth * scale).toInt(), (d.intrinsicHeight * scale).toInt())

        horizontalRange = d.bounds.width() - width
        verticalRange = d.bounds.height() - height
    }
}
