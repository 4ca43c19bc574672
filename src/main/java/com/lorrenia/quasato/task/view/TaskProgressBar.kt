/*
 * A custom View that draws a horizontal progress drawable with a row of indicator markers and text
 * labels below it. init seeds the properties from styled attributes. Each setter then requests
 * layout or invalidates, and progress, max and progressDrawable also recompute the drawable's
 * level through updateLevel. onMeasure sizes the view to the drawable plus a gap and one text
 * line, onSizeChanged sets bounds, and onDraw paints the drawable first and then the markers. Each
 * marker's checked state depends on whether progress has reached its position.
 */
package com.lorrenia.quasato.task.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class TaskProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Compared with each indicator position to choose its checked look; setting it also recomputes
     * the drawable level.
     */
    var progress: Int = 0
        set(value) {
            field = value
            updateLevel()
        }
    /**
     * Divisor in both updateLevel and drawIndicators, so it must stay above zero.
     */
    var max: Int = 100
        set(value) {
            field = value
            updateLevel()
        }

    /**
     * Bounds are set here only once the view has a width; otherwise onSizeChanged sets them. The
     * height always comes from the drawable's intrinsic height, not from the view.
     */
    var progressDrawable: Drawable? = null
        set(value) {
            field = value
            if (width > 0) {
                value?.setBounds(paddingStart, paddingTop, width - paddingEnd, paddingTop + value.intrinsicHeight)
                updateLevel()
            }
            requestLayout()
        }

    /**
     * Carries size, color and style for the indicator labels; textSize and textStyle write
     * straight into it.
     */
    private val textPaint = Paint()

    var textSize: Float
        get() = textPaint.textSize
        set(value) {
            textPaint.textSize = value
            requestLayout()
        }
    var textColor: ColorStateList = ColorStateList.valueOf(Color.WHITE)
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Style is read back from the paint flags, so setting BOLD_ITALIC (both bits) turns on fake
     * bold and skew, and the getter then returns BOLD_ITALIC.
     */
    var textStyle: Int
        get() {
            return when {
                textPaint.isFakeBoldText && textPaint.textSkewX != 0f -> Typeface.BOLD_ITALIC
                textPaint.isFakeBoldText -> Typeface.BOLD
                textPaint.textSkewX != 0f -> Typeface.ITALIC
                else -> Typeface.NORMAL
            }
        }
        set(value) {
            textPaint.isFakeBoldText = (value and Typeface.BOLD) != 0
            textPaint.textSkewX = if ((value and Typeface.ITALIC) != 0) -0.25f else 0f
            requestLayout()
        }

    var indicatorDrawable: Drawable? = null
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Paired by index with indicatorNotations; only as many markers as the shorter array holds are
     * drawn.
     */
    var indicatorPositions: IntArray = IntArray(0) // Range 0..max
        set(value) {
            field = value
            invalidate()
        }
    var indicatorNotations: Array<String> = arrayOf()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Inset at each end of the marker track, inside the padding.
     */
    var indicatorOffset: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Vertical gap between the drawable's bottom and the top of the label text.
     */
    var indicatorLacuna: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    init {
        // Indices into R.styleable.TaskProgressBar
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TaskProgressBar)
        max = ta.getInt(3, 100)
        progress = ta.getInt(4, 0)
        textSize = ta.getDimension(0, 1f)
        textColor = ta.getColorStateList(2) ?: ColorStateList.valueOf(Color.WHITE)
        textStyle = ta.getInt(1, 0)

        // Width is still zero here, so the setter skips bounds and level; onSizeChanged sets them
        // later.
        progressDrawable = ta.getDrawable(5)
        indicatorDrawable = ta.getDrawable(6)

        // The default depends on progressDrawable, which is why that is read first; a drawable
        // 20px tall gives a 10px inset.
        indicatorOffset = ta.getDimension(9, ((progressDrawable?.intrinsicHeight ?: 0) / 2f))
        indicatorLacuna = ta.getDimension(7, 0f)

        val indicatorPositionId = ta.getResourceId(10, 0)
        // A resource id of 0 means the attribute is absent, which leaves the array empty.
        indicatorPositions = if (indicatorPositionId > 0) resources.getIntArray(indicatorPositionId) else intArrayOf()
        val indicatorNotationId = ta.getResourceId(8, 0)
        indicatorNotations = if (indicatorNotationId > 0) resources.getStringArray(indicatorNotationId) else emptyArray()

        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = paddingStart + paddingEnd + (progressDrawable?.intrinsicWidth ?: 0)
        val t = textPaint.fontMetrics
        // Example: no padding, a drawable 20px tall, lacuna 4, ascent -14, descent 4 gives 20 + (4
        // + 4 + 14) = 42.
        val h = paddingTop + paddingBottom + (progressDrawable?.intrinsicHeight ?: 0) + (indicatorLacuna + t.descent - t.ascent).toInt()
        val desiredWidth = Math.max(w, suggestedMinimumWidth)
        val desiredHeight = Math.max(h, suggestedMinimumHeight)
        val resolvedWidth = View.resolveSizeAndState(desiredWidth, widthMeasureSpec, 0)
        val resolvedHeight = View.resolveSizeAndState(desiredHeight, heightMeasureSpec, 0)
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        progressDrawable?.let {
            // The width follows the view minus padding, and the height stays intrinsic.
            it.setBounds(paddingStart, paddingTop, w - paddingEnd, paddingTop + it.intrinsicHeight)
        }
        indicatorDrawable?.let {
            // These bounds are replaced for each marker in drawIndicators.
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        }
        updateLevel()
    }

    override fun onDraw(canvas: Canvas) {
        // The drawable is drawn first, so the markers paint over it.
        progressDrawable?.draw(canvas)

        drawIndicators(canvas)
    }

    private fun drawIndicators(canvas: Canvas) {
        val count = Math.min(indicatorPositions.size, indicatorNotations.size)
        // Example: width 300, no padding, offset 10 gives a range of 280; position 50 with max 100
        // then puts x at 10 + 140 = 150.
        val indicatorRange = (width - paddingStart - paddingEnd) - indicatorOffset * 2
        val top = progressDrawable?.bounds?.bottom ?: paddingTop
        // Subtracting the ascent places the top of the text at the drawable's bottom plus the gap.
        val baseline = top + indicatorLacuna + (-textPaint.fontMetrics.ascent)
        for (i in 0 until count) {
            val progress = indicatorPositions[i]
            var x = (paddingStart + indicatorOffset + (progress * indicatorRange / max)).toInt()
            // Mirrors x across the view width for right-to-left layouts.
            if (ResourceUtils.isLayoutRtl())
                x = width - x

            indicatorDrawable?.apply {
                // The negated state lets a selector drawable choose its unchecked item for markers
                // not yet reached.
                if (progress <= this@TaskProgressBar.progress) {
                    setState(intArrayOf(android.R.attr.state_checked))
                } else {
                    setState(intArrayOf(-android.R.attr.state_checked))
                }

                // Centers the marker on the drawable's height, or on its own height when there is
                // no drawable.
                val mid = paddingTop + (progressDrawable?.intrinsicHeight ?: intrinsicHeight) / 2
                setBounds(x - intrinsicWidth / 2, mid - intrinsicHeight / 2, x + intrinsicWidth / 2, mid + intrinsicHeight / 2)
                draw(canvas)
            }

            val notation = indicatorNotations[i]
            // Labels use the same reached rule as markers, falling back to white or black.
            if (progress <= this.progress)
                textPaint.color = textColor.getColorForState(intArrayOf(android.R.attr.state_checked), Color.WHITE)
            else
                textPaint.color = textColor.getColorForState(intArrayOf(-android.R.attr.state_checked), Color.BLACK)

            val notationWidth = textPaint.measureText(notation)
            // Keeps the label inside the padding: a label 40 wide at x 10 with no padding would
            // start at -10, so it is pinned to 0.
            val start = if (x - notationWidth / 2 < paddingStart) {
                paddingStart.toFloat()
            } else if (x + notationWidth / 2 > width - paddingEnd) {
                width - paddingEnd - notationWidth
            } else {
                x - notationWidth / 2f
            }
            canvas.drawText(notation, start, baseline, textPaint)
        }
    }

    private fun updateLevel() {
        progressDrawable?.let {
            (it as? LayerDrawable)?.let { layerDrawable ->
                layerDrawable.findDrawableByLayerId(android.R.id.progress)?.let { progressDrawable ->
                    val bounds = progressDrawable.bounds
                    // Bounds are empty before layout, and the width is needed as a divisor.
                    if (!bounds.isEmpty) {
                        // The level runs from 0 to 10000 and starts from the layer's height, so
                        // any nonzero progress shows at least a height-wide piece. Example: width
                        // 200, height 20, progress 50, max 100 gives (20 + 180 * 50 / 100) * 10000
                        // / 200 = 5500, all in integer math.
                        progressDrawable.setLevel(if (progress == 0)
                            0
                        else {
                            val width = progressDrawable.bounds.width()
                            val height = progressDrawable.bounds.height()
                            ((height + (width - height) * progress / max) * 10000 / width)
                        })
                        // postInvalidate also works when called off the UI thread.
                        postInvalidate()
                    }
                }
            }
        }
    }
}
