/*
 * Draws a triangle on the bottom edge that marks one of spanCount equal-width slots and slides it
 * between slots. setIndex records the old and new index, updateIndicator turns both into slot
 * edges held in two IndicatorPoint objects, and a ValueAnimator using PointEvaluator interpolates
 * between them. onAnimationUpdate moves indicatorRect, and onDraw paints the triangle from it.
 * Slots are mirrored for right-to-left layouts.
 */
package com.lorrenia.quasato.general.view.classifylist.ui

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

class TriangleIndicatorView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {
    var spanCount: Int = 4

    // height is 0 while the view is constructed, so both sizes are recomputed in onDraw. The
    // triangle is 1.7 times as wide as it is tall.
    private var indicatorHeight = 1f * height
    private var indicatorWidth = indicatorHeight * 1.7f

    private val indicatorRect: Rect = Rect()

    var indicatorColor = ResourceUtils.getColor2(R.color.app_bg)

    var currentPIndex = 0

    private val startPoint = IndicatorPoint()
    private val endPoint = IndicatorPoint()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var animator: ValueAnimator? = null
    private var needsLayout = true

    // Starts at -1, so the first setIndex animates in from one slot-width beyond the first slot.
    private var previousIndex = -1

    init {
        // A FrameLayout skips onDraw by default, and this turns drawing back on.
        setWillNotDraw(false)

        clipChildren = false
        setClipToPadding(false)
        animator = ValueAnimator.ofObject(PointEvaluator(), startPoint, endPoint)
        animator?.addUpdateListener(this)
    }

    fun setIndex(index: Int) {
        if (index < 0 || index >= spanCount) {
            return
        }

        previousIndex = currentPIndex
        currentPIndex = index
        updateIndicator()
    }

    private fun updateIndicator() {
        val currentIndex = if (isRtl()) {
            spanCount - 1 - currentPIndex
        } else {
            currentPIndex
        }

        // This is integer division. With width 400 and spanCount 4 each slot is 100, so index 2
        // gives y = 200 (left edge) and x = 300 (right edge).
        val singleWidth = width / spanCount
        endPoint.y = (currentIndex * singleWidth).toFloat()
        endPoint.x = endPoint.y + singleWidth

        val previousIndex = if (isRtl()) {
            spanCount - 1 - previousIndex
        } else {
            previousIndex
        }
        startPoint.y = (previousIndex * singleWidth).toFloat()
        startPoint.x = startPoint.y + singleWidth

        // If the indicator would not move, only a redraw is requested and no animation runs.
        if (startPoint.y == endPoint.y && startPoint.x == endPoint.x) {
            invalidate()
            return
        }

        animator?.setObjectValues(startPoint, endPoint)
        animator?.duration = 250
        animator?.start()
    }

    private fun updateRect() {
        val index = if (isRtl()) {
            spanCount - 1 - currentPIndex
        } else {
            currentPIndex
        }

        // Centres the triangle in its slot. For width 400, spanCount 4, height 20 and slot 2:
        // indicatorWidth is 34, left = 200 + (100 - 34) / 2 = 233 and right = 267.
        indicatorRect.left = (width / spanCount * index + (width / spanCount - indicatorWidth) / 2).toInt()
        indicatorRect.right = (indicatorRect.left + indicatorWidth).toInt()
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation != null) {
            val point = animation.animatedValue as IndicatorPoint
            indicatorRect.left = (point.y + (width / spanCount - indicatorWidth) / 2).toInt()
            indicatorRect.right = (indicatorRect.left + indicatorWidth).toInt()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (spanCount <= 0) {
            return
        }

        indicatorHeight = 1f * height
        indicatorWidth = indicatorHeight * 1.7f

        // The rect is placed from the index only on the first draw. After that, the animator moves
        // it.
        if (needsLayout) {
            needsLayout = false
            updateRect()
        }

        if (indicatorHeight > 0) {
            paint.color = indicatorColor
            path.reset()
            // The base runs along the bottom edge from the rect's left to its right, with the apex
            // indicatorHeight above their midpoint. paddingLeft shifts the whole shape.
            path.moveTo(paddingLeft.toFloat() + indicatorRect.left, height.toFloat())
            path.lineTo(paddingLeft.toFloat() + indicatorRect.left / 2 + indicatorRect.right / 2, height.toFloat() - indicatorHeight)
            path.lineTo(paddingLeft.toFloat() + indicatorRect.right, height.toFloat())
            path.close()
            canvas?.drawPath(path, paint)
        }
    }

    private fun isRtl(): Boolean {
        // getLayoutDirection exists only from API 17, so older devices count as left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                layoutDirection == View.LAYOUT_DIRECTION_RTL
    }


    internal class PointEvaluator : TypeEvaluator<IndicatorPoint> {
        override fun evaluate(fraction: Float, startValue: IndicatorPoint, endValue: IndicatorPoint): IndicatorPoint? {
            return interpolate(fraction, startValue, endValue)
        }

        /**
         * Interpolates the two fields separately, keeping y as the left edge and x as the right
         * edge, and returns a new point for each frame.
         */
        fun interpolate(fraction: Float, startValue: IndicatorPoint, endValue: IndicatorPoint): IndicatorPoint {
            val x = startValue.y + (endValue.y - startValue.y) * fraction
            val y = startValue.x + (endValue.x - startValue.x) * fraction
            val point = IndicatorPoint()
            point.y = x
            point.x = y
            return point
        }
    }

    internal class IndicatorPoint {
        var x: Float = 0.toFloat()
        var y: Float = 0.toFloat()
    }
}
