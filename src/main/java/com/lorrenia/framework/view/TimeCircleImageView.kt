/*
 * Draws an arc over what CircleImageView draws. Setting currentAngle to a count up to MAXCOUNT
 * sweeps that share of a full circle clockwise from the top, with a stroke as wide as the border.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

/**
 * 有读秒时间边框的圆形图片
 */
class TimeCircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CircleImageView(context, attrs, defStyleAttr) {

    private var defaultBorderColor = Color.parseColor("#FFFF4572")
    protected val mTimeBorderPaint = Paint()
    protected var mTimeBorderColor = defaultBorderColor
    protected var mTimeRect = RectF()
    protected var startAngle = 270f
    protected var maxAngle = 360
    var currentAngle = 0f
        set(angle) {
            // The setter takes a count and stores degrees; e.g. 15 of 30 gives 15*360/30 = 180,
            // and any count above MAXCOUNT resets the arc to 0.
            if (angle <= MAXCOUNT) {
                field = angle * maxAngle / MAXCOUNT
                invalidate()
            } else {
                field = 0f
                invalidate()
            }
        }

    var MAXCOUNT = 30

    fun initPaint() {
        mTimeBorderPaint.color = mTimeBorderColor
        mTimeBorderPaint.isAntiAlias = true
        mTimeBorderPaint.style = Paint.Style.STROKE
        // The stroke width is read when initPaint runs, at construction.
        mTimeBorderPaint.strokeWidth = borderWidth.toFloat()
    }

    init {
        initPaint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderWidth != 0) {
            // Inset by half the stroke so that the arc stays inside the view bounds.
            mTimeRect.set(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f)
            canvas.drawArc(mTimeRect, startAngle, currentAngle, false, mTimeBorderPaint)
        }
    }

}
