/*
 * Draws text over a rounded, filled and bordered background, with an optional X-shaped mark near
 * the right edge, and switches the fill to mPressedBackgroundColor while pressed. onSizeChanged
 * computes every shape from the new size, setChecked and updateColors set padding and paint
 * colours, and onDraw paints the shapes before the text.
 */
package com.lorrenia.framework.view.flow

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * Class to represent tags.
 */
class TagView protected constructor(context: Context) : AppCompatTextView(context) {

    /**
     * Read by updateColors and onSizeChanged; after changing them call updateColors and
     * invalidate, or wait for a size change, before they show.
     */
    var mTextColor = 0
    var mBackgroundColor = 0
    var mBorderColor = 0
    var mPressedBackgroundColor = 0
    var mVerticalPadding = 0
    var mHorizontalPadding = 0
    var mBorderStrokeWidth = 0f
    var mCornerRadius = 0
    var mCheckedMarkerColor = 0
    var mIsChecked = false
    private var borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var checkMarkPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var leftCornerRect: RectF = RectF()
    private var rightCornerRect: RectF = RectF()
    private var horizontalStripRect: RectF = RectF()
    private var verticalStripRect: RectF = RectF()
    private var borderPath: Path = Path()
    private var pressed = false
    private var touchRect: Rect = Rect()
    private var checkMarkRect: RectF = RectF()
    override fun getDefaultEditable(): Boolean {
        return true
    }

    /**
     * Checked tags get extra right padding of height / 2.5 + 3 for the mark; before the first
     * layout height is 0, so onSizeChanged applies it again.
     */
    fun setChecked(checked: Boolean) {
        mIsChecked = checked
        setPadding(mHorizontalPadding,
                mVerticalPadding,
                if (mIsChecked) (mHorizontalPadding + height / 2.5f + 3).toInt() else mHorizontalPadding,
                mVerticalPadding)
        updateColors()
    }

    /**
     * Only sets paints, the pressed colour overriding the fill last; callers invalidate to redraw.
     */
    fun updateColors() {
        borderPaint!!.color = mBorderColor
        fillPaint!!.color = mBackgroundColor
        checkMarkPaint!!.color = mCheckedMarkerColor
        setTextColor(mTextColor)
        if (pressed) {
            fillPaint!!.color = mPressedBackgroundColor
        }
    }

    /**
     * Fill first, then the mark, the border over both, and super last so the text lands on top.
     */
    override fun onDraw(canvas: Canvas) {
        // Four quarter wedges fill the ends and two strips the rest; when the diameter equals the
        // inner height each end is a half circle.
        canvas.drawArc(leftCornerRect, -180f, 90f, true, fillPaint!!)
        canvas.drawArc(leftCornerRect, -270f, 90f, true, fillPaint!!)
        canvas.drawArc(rightCornerRect, -90f, 90f, true, fillPaint!!)
        canvas.drawArc(rightCornerRect, 0f, 90f, true, fillPaint!!)
        canvas.drawRect(verticalStripRect, fillPaint!!)
        canvas.drawRect(horizontalStripRect, fillPaint!!)
        if (mIsChecked) {
            // Two crossing lines through checkMarkRect's centre, rotated 45 degrees into an X;
            // restore keeps the rotation off the border and text.
            canvas.save()
            canvas.rotate(45f, checkMarkRect!!.centerX(), checkMarkRect!!.centerY())
            canvas.drawLine(
                    checkMarkRect!!.left,
                    checkMarkRect!!.centerY(),
                    checkMarkRect!!.right,
                    checkMarkRect!!.centerY(),
                    checkMarkPaint!!)
            canvas.drawLine(
                    checkMarkRect!!.centerX(),
                    checkMarkRect!!.top,
                    checkMarkRect!!.centerX(),
                    checkMarkRect!!.bottom,
                    checkMarkPaint!!)
            canvas.restore()
        }
        canvas.drawPath(borderPath, borderPaint!!)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets by the stroke width: w = 200, h = 60 and stroke 2 give start and top 2, right
        // 198, bottom 58.
        val borderStart = mBorderStrokeWidth.toInt()
        val borderTop = mBorderStrokeWidth.toInt()
        val borderRight = (w + borderStart - mBorderStrokeWidth * 2).toInt()
        val borderBottom = (h + borderTop - mBorderStrokeWidth * 2).toInt()
        // mCornerRadius acts as the diameter, capped at the inner height: 100 against 56 gives 56,
        // radius 28.
        val diameter = Math.min(mCornerRadius, borderBottom - borderTop)
        // Indexed assignment calls RectF.set(left, top, right, bottom), the assigned value being
        // bottom; here 2, 2, 58, 58.
        leftCornerRect!![borderStart.toFloat(), borderTop.toFloat(), (borderStart + diameter).toFloat()] = (borderTop + diameter).toFloat()
        rightCornerRect!![(borderRight - diameter).toFloat(), borderTop.toFloat(), borderRight.toFloat()] = (borderTop + diameter).toFloat()
        borderPath!!.reset()
        borderPath!!.addArc(leftCornerRect!!, -180f, 90f)
        borderPath!!.addArc(leftCornerRect!!, -270f, 90f)
        borderPath!!.addArc(rightCornerRect!!, -90f, 90f)
        borderPath!!.addArc(rightCornerRect!!, 0f, 90f)
        val radius = (diameter / 2f).toInt()
        borderPath!!.moveTo((borderStart + radius).toFloat(), borderTop.toFloat())
        borderPath!!.lineTo((borderRight - radius).toFloat(), borderTop.toFloat())
        borderPath!!.moveTo((borderStart + radius).toFloat(), borderBottom.toFloat())
        borderPath!!.lineTo((borderRight - radius).toFloat(), borderBottom.toFloat())
        borderPath!!.moveTo(borderStart.toFloat(), (borderTop + radius).toFloat())
        borderPath!!.lineTo(borderStart.toFloat(), (borderBottom - radius).toFloat())
        borderPath!!.moveTo(borderRight.toFloat(), (borderTop + radius).toFloat())
        borderPath!!.lineTo(borderRight.toFloat(), (borderBottom - radius).toFloat())
        verticalStripRect!![borderStart.toFloat(), (borderTop + radius).toFloat(), borderRight.toFloat()] = (borderBottom - radius).toFloat()
        horizontalStripRect!![(borderStart + radius).toFloat(), borderTop.toFloat(), (borderRight - radius).toFloat()] = borderBottom.toFloat()
        // A square mark diff wide, vertically centred inside the right padding: h = 60 gives diff
        // 24, offset 28, halfDiff 12, so top 18 and bottom 42.
        val diff = (h / 2.5f).toInt()
        val offset = (borderBottom - borderTop) / 2
        val halfDiff = diff / 2
        checkMarkRect!![(borderRight - diff - mHorizontalPadding + 3).toFloat(), (borderTop + offset - halfDiff).toFloat(), (borderRight - mHorizontalPadding + 3).toFloat()] = (borderBottom - offset + halfDiff).toFloat()
        if (mIsChecked) {
            setPadding(mHorizontalPadding,
                    mVerticalPadding,
                    (mHorizontalPadding + (borderBottom - borderTop) / 2.5f + 3).toInt(),
                    mVerticalPadding)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Bounds from the press, so a move outside them drops the pressed look.
                getDrawingRect(touchRect)
                pressed = true
                updateColors()
                invalidate()
            }
            MotionEvent.ACTION_MOVE ->                 // finger moves out of bound, remove pressed effect
                if (!touchRect.contains(event.x.toInt(), event.y.toInt())) {
                    pressed = false
                    updateColors()
                    invalidate()
                }
            MotionEvent.ACTION_UP -> {
                pressed = false
                updateColors()
                invalidate()
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {}
}
