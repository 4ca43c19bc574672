/*
 * Draws a disc split into count equal wedges, coloured by cycling through colors, and places each
 * child at the middle of its wedge, on a circle of ratio times half the shorter side, rotated so
 * its top points away from the centre. onSizeChanged fixes the centred square bounds and the pivot
 * that drawing, layout and rotation all use. Property setters request a relayout or redraw.
 * animateToSector spins the whole view with a decelerating rotation so that a chosen wedge stops
 * under a fixed angle.
 */
package com.lorrenia.ktvlib.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.lorrenia.ktvlib.R
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SectorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    private var sweepAngle = 180f
    private var radius = 0f
    private val paint = Paint()
    /**
     * Square centred in the view, with sides equal to the shorter view side; holds the wedges and
     * the centre that children are placed around.
     */
    private val bounds = RectF()

    /**
     * Degrees where sector 0 begins; canvas angles run clockwise from 3 o'clock, so -90 is 12
     * o'clock.
     */
    var startAngle by Delegates.observable(-90) { _, _, newValue ->
        requestLayout()
    }

    var ratio by Delegates.observable(0f) { _, _, _ ->
        requestLayout()
    }

    // Only positive counts are accepted; each sector spans an equal share of the circle.
    var count: Int by object : ObservableProperty<Int>(1) {
        override fun beforeChange(property: KProperty<*>, oldValue: Int, newValue: Int): Boolean {
            return newValue > 0
        }

        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            // Example: count 6 gives wedges of 60 degrees.
            sweepAngle = 360f / newValue
            requestLayout()
        }
    }

    /**
     * Indexed modulo its size, so fewer colours than sectors simply repeat.
     */
    var colors by Delegates.observable(DEFAULT_COLORS) { _, _, _ ->
        postInvalidate()
    }

    init {
        // A ViewGroup skips onDraw unless this is cleared, and onDraw paints the wedges.
        setWillNotDraw(false)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SectorLayout)
        ratio = ta.getFloat(R.styleable.SectorLayout_ratio, 0.5f)
        count = ta.getInt(R.styleable.SectorLayout_count, 2)
        val colorsRes = ta.getResourceId(R.styleable.SectorLayout_colors, 0)
        // A resource ID of 0 means the attribute was not set, so the current colours are kept.
        if (colorsRes > 0) setColors(colorsRes)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a 400x300 view with ratio 0.5 gives R = 150 and r = 75.
        val R = Math.min(measuredWidth, measuredHeight) / 2
        val r = R * ratio
        // Children must fit inside one sector, within the ring and the inner circle.
        val length = Math.min(
            Math.sin(Math.toRadians(sweepAngle / 2.0)).toFloat() * r,
            Math.min(R - r, r))
        // With count 2, sin(90°) = 1, so length = min(75, min(75, 75)) = 75 and side = 106.
        val side = (length * 1.414).toInt()
        val childWidthSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.AT_MOST)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.AT_MOST)
        // AT_MOST lets children be smaller than side, but never larger.
        measureChildren(childWidthSpec, childHeightSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val side = Math.min(w, h).toFloat()
        val x0 = (w - side) / 2f
        val y0 = (h - side) / 2f
        bounds.set(x0, y0, x0 + side, y0 + side)
        // The pivot at the disc centre makes rotation spin the wheel in place.
        pivotX = bounds.centerX()
        pivotY = bounds.centerY()
        radius = side / 2.0f * ratio
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // This radius uses the shorter side, matching bounds, so children sit on the ring
            // even when the view is not square.
            val radius = Math.min(measuredWidth, measuredHeight) / 2 * ratio
            // Each child is centred on the middle of its sector.
            val angle = startAngle + sweepAngle * (i + 0.5)
            // Screen y grows downward, so angles turn clockwise; with startAngle -90 and count 2,
            // child 0 sits at 0° (right) and child 1 at 180° (left).
            val x = (bounds.centerX() + radius * Math.cos(Math.toRadians(angle))).toInt()
            val y = (bounds.centerY() + radius * Math.sin(Math.toRadians(angle))).toInt()
            child.layout(x - child.measuredWidth / 2, y - child.measuredHeight / 2,
                    x + child.measuredWidth / 2, y + child.measuredHeight / 2)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Loops over count, not childCount, so wedges are drawn even without children.
        for (i in 0 until count) {
            paint.color = colors[i % colors.size]
            canvas.drawArc(bounds, startAngle + i * sweepAngle, sweepAngle, true, paint)
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val index = indexOfChild(child)
        val saveCount = canvas.save()
        // Turns the child about its own centre by its wedge angle plus 90; a child at 0° is turned
        // 90°, so its top faces right, away from the centre.
        canvas.rotate(startAngle + 90 + sweepAngle * (index + 0.5f), ((child.left + child.right) / 2).toFloat(), ((child.top + child.bottom) / 2).toFloat())
        val result = super.drawChild(canvas, child, drawingTime)
        // Restoring keeps one child's rotation from carrying over to the next child.
        canvas.restoreToCount(saveCount)
        return result
    }

    fun setColors(resId: Int) {
        val colorsArray = resources.obtainTypedArray(resId)
        val size = colorsArray.length()
        // An empty array leaves colors unchanged; unreadable entries fall back to the default
        // colour at the same index.
        if (size > 0) {
            val colors = IntArray(size)
            for (i in 0 until size) {
                colors[i] = colorsArray.getColor(i, DEFAULT_COLORS[i % DEFAULT_COLORS.size])
            }
            this.colors = colors
        }
        colorsArray.recycle()
    }

    /**
     * Starts from 0, so any current rotation is dropped, and returns without animating for an
     * out-of-range sector. Sector s first begins at startAngle + s·sweep, and the target turns it
     * to extraRotation − randomAngle, modulo 360, so the wedge ends covering angle extraRotation.
     * Example: count 4, sector 1, rotateCount 3, startAngle -90 and extraRotation -90 give 1350 −
     * randomAngle.
     */
    fun animateToSector(duration: Long, rotateCount: Int, sector: Int, extraRotation: Int = -90) {
        if (sector < 0 || sector >= count) return
        // Between 10% and 90% of a wedge, so the stop point never lands on a wedge edge.
        val randomAngle = sweepAngle * (0.1 + 0.8 * Math.random()).toFloat()
        val animator = ValueAnimator.ofFloat(0f, rotateCount * 360 + sweepAngle * (count - sector) - startAngle + extraRotation - randomAngle)
        animator.interpolator = DecelerateInterpolator(1.5f)
        animator.duration = duration
        animator.addUpdateListener {
            rotation = it.animatedValue as Float
        }
        animator.start()
    }

    fun resetRotation() {
        rotation = 0f
    }

    companion object {
        /**
         * Used when no colors resource is given, and per index as a fallback in setColors.
         */
        private val DEFAULT_COLORS = intArrayOf(
            0xFF000000.toInt(),
            0xFF808080.toInt(),
            0xFFFF0000.toInt(),
            0xFFFF7F00.toInt(),
            0xFFFFFF00.toInt(),
            0xFF00FF00.toInt(),
            0xFF00FFFF.toInt(),
            0xFF0000FF.toInt(),
            0xFF8B00FF.toInt()
        )
    }
}
