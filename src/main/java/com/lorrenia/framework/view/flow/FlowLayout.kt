/*
 * Arranges child views in rows like words in a paragraph, starting a new row when the next child
 * would pass the inner width, with fixed gaps between children and between rows. onMeasure walks
 * the visible children once to add up row heights, stopping at the maxRow limit and setting
 * isOverflowed when it does. onLayout then repeats the same wrap test to place each child, from
 * the left edge or from the right edge depending on gravity. Both passes skip GONE children and
 * use the spacings read from XML attributes in the constructor.
 */
package com.lorrenia.framework.view.flow

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import com.lorrenia.framework.App
import com.lorrenia.quasato.framework.R

/**
 * Layout that positions child views like words in a paragraph.
 *
 *
 * Children will be placed left to right until there is no more room and then a new
 * row will be started.
 */
open class FlowLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Gaps in whole pixels, taken from fl_horizontalSpacing and fl_verticalSpacing, else 8dp and
     * 4dp, and truncated to Int.
     */
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    /**
     * Only CENTER_HORIZONTAL gives left-to-right placement in onLayout; any other value places
     * children from the right edge.
     */
    private var gravity = Gravity.CENTER_HORIZONTAL
    /**
     * Integer.MAX_VALUE means no row limit; rows with an index above maxRow - 1 are cut off, so
     * maxRow = 2 keeps rows 0 and 1.
     */
    private var maxRow =  Integer.MAX_VALUE
    /**
     * Reset at the start of every onMeasure and set only when a child would open a row beyond
     * maxRow, so it reflects the latest measure pass.
     */
    var isOverflowed = false
        private set

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        // recycle() sits in finally so the TypedArray is returned even if reading a dimension
        // throws.
        context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout).apply {
            try {
                horizontalSpacing = getDimension(R.styleable.FlowLayout_fl_horizontalSpacing, defaultHorizontalSpacing).toInt()
                verticalSpacing = getDimension(R.styleable.FlowLayout_fl_verticalSpacing, defaultVerticalSpacing).toInt()
            } finally {
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        isOverflowed = false

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val count = childCount

        // Stays at the offered width unless every child fits on one row.
        var width = widthSize
        var height = 0

        // lineWidth counts one horizontalSpacing after each child, so gaps take part in the wrap
        // test: inner width 300, children 100 wide and spacing 20 give 120, then 240, then 340 for
        // the third child, which wraps.
        var lineWidth = 0
        var lineHeight = 0

        var rowCount = 0

        run {
            var i = 0
            while (i < count) {
                val child = getChildAt(i)

                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight

                if (child.visibility == GONE) {
                    i++
                    continue
                }

                lineWidth += childWidth

                // A child that does not fit starts the next row, and the finished row's height
                // plus verticalSpacing is added to height.
                if (lineWidth > widthSize - paddingLeft - paddingRight) {
                    rowCount++

                    // stop once the row limit is reached
                    if (rowCount > maxRow - 1) {
                        // Undoing the count keeps rowCount at the kept rows; after the break,
                        // lineHeight still holds the last kept row, which the final addition below
                        // counts.
                        rowCount--
                        isOverflowed = true
                        break
                    }

                    height += lineHeight + verticalSpacing

                    lineWidth = childWidth
                    lineHeight = childHeight
                } else {
                    lineHeight = Math.max(lineHeight, childHeight)
                }

                lineWidth += horizontalSpacing
                ++i
            }
        }
        // final row is never accounted for in height above, so do it here.
        height += lineHeight

        height += paddingTop + paddingBottom // vertical padding

        // A single row measures as wide as its content, trailing gap included: two 100-wide
        // children with spacing 20 give 240 plus padding.
        if (rowCount == 0) {
            width = lineWidth + (paddingLeft + paddingRight) // horizontal padding
        }

        // EXACTLY specs win; under AT_MOST or UNSPECIFIED the computed sizes are used without
        // clamping to the offered size.
        setMeasuredDimension(if (widthMode == MeasureSpec.EXACTLY) widthSize else width,
                if (heightMode == MeasureSpec.EXACTLY) heightSize else height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val right = width - paddingRight

        if (gravity == Gravity.CENTER_HORIZONTAL) {
            layoutLeftToRight(paddingLeft, right, paddingTop)
        } else {
            layoutRightToLeft(paddingLeft, right, paddingTop)
        }
    }

    /*
     * Layout of children from left to right
     */
    private fun layoutLeftToRight(left: Int, right: Int, top: Int) {
        var myTop = top
        val childCount = childCount

        var myLeft = left
        var maxHeight = 0

        var rowCount = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            if (child.visibility == GONE) {
                continue
            }

            // Same wrap test as onMeasure: myLeft already includes the earlier children and their
            // gaps.
            if (myLeft + childWidth > right) {
                myLeft = left
                // The new row starts below the tallest child of the previous row plus
                // verticalSpacing.
                myTop += maxHeight + verticalSpacing
                maxHeight = childHeight
                rowCount += 1
            } else {
                maxHeight = Math.max(maxHeight, childHeight)
            }

            // The child that opens the row past maxRow, and every child after it, is laid out
            // with zero size.
            if (rowCount > maxRow - 1) {
                child.layout(0, 0, 0, 0)
                continue
            }

            child.layout(myLeft, myTop, myLeft + childWidth, myTop + childHeight)
            myLeft += childWidth + horizontalSpacing
        }
    }

    /*
     * Layout of children from right to left
     */
    private fun layoutRightToLeft(left: Int, right: Int, top: Int) {
        var myTop = top
        val childCount = childCount

        var rightBound = right
        var rowCount = 0
        var maxHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            if (child.visibility == GONE) {
                continue
            }

            // Mirror of the left-to-right walk: rightBound is where the next child's right edge
            // goes, and a child that would cross left starts a new row back at right.
            if (rightBound - childWidth < left) {
                rightBound = right
                myTop += maxHeight + verticalSpacing
                maxHeight = childHeight
                rowCount += 1
            } else {
                maxHeight = Math.max(maxHeight, childHeight)
            }

            if (rowCount > maxRow - 1) {
                child.layout(0, 0, 0, 0)
                continue
            }

            child.layout(rightBound - childWidth,
                    myTop,
                    rightBound,
                    myTop + childHeight)
            rightBound -= childWidth + horizontalSpacing
        }
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    /**
     * Values of zero or below are ignored and keep the earlier limit; the new one is read on the
     * next measure and layout pass.
     */
    fun setMaxRow(maxRow: Int) {
        if (maxRow <= 0) {
            return
        }
        this.maxRow = maxRow
    }

    companion object {

        /**
         * Computed when the companion is first used, from App.INSTANCE's display metrics, so
         * App.INSTANCE must be set before that.
         */
        private val defaultHorizontalSpacing = dpToPx(8f)
        private val defaultVerticalSpacing = dpToPx(4f)

        /**
         * Scales dp by screen density; at density 2.0, 8dp gives 16px.
         */
        fun dpToPx(dp: Float): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, App.INSTANCE.resources.displayMetrics)
        }
    }
}
