/*
 * Seek bar that draws a white square marker at indicatorProgress and lets a drag start only on the
 * thumb. updateIndicatorRect converts indicatorProgress to pixels along the padded track, mirrored
 * in right-to-left layouts, and reruns when the size, the max or the marker value changes. onDraw
 * paints the marker and then the thumb over the default drawing. With clickableProgress set,
 * touches fall back to normal SeekBar handling.
 */
package com.lorrenia.quasato.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class STSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SeekBar(context, attrs, defStyleAttr) {
    private val specialModel = "SM-G900F"
    private val modelAlp = "ALP-AL00"
    private val modelJmm = "JMM-AL10"
    private val modelKnt20 = "KNT-AL20"
    private val modelKnt10 = "KNT-AL10"
    private val modelHuaweiRio = "HUAWEI RIO-TL00"
    private val modelHma = "HMA-AL00"

    private var indicatorPaint = Paint()
    // null while the SeekBar super constructor calls setMax
    private val indicatorRect: Rect?

    private var touchingThumb = false

    /** 当前位置指示标识的位置  */
    var indicatorProgress = 0
        set(indicatorProgress) {
            field = indicatorProgress
            updateIndicatorRect()
        }
    /** 是否允许SeekBar的点击事件  */
    private var clickableProgress = false

    init {

        indicatorRect = Rect()
        indicatorPaint.color = Color.WHITE
        progressDrawable = resources.getDrawable(R.drawable.player_seekbar)
    }

    @SuppressLint("NewApi")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateIndicatorRect()
    }

    fun setClickableProgress(clickable: Boolean) {
        clickableProgress = clickable
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        drawIndicator(canvas)
        drawThumb(canvas)
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Disabled, thumbless or clickable-progress bars use stock behaviour, where tapping the
        // track jumps the progress.
        if (!isEnabled || thumb == null || clickableProgress) {
            return super.onTouchEvent(event)
        }
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the gesture, so a thumb drag is not
            // cancelled.
            parent.requestDisallowInterceptTouchEvent(true)
            // Hit-tested once per gesture on ACTION_DOWN; later MOVE and UP events are forwarded
            // only if it hit.
            touchingThumb = isTouchOnThumb(event)
        }
        if (touchingThumb) {
            super.onTouchEvent(event)
        }

        // Consumes every event, so touches off the thumb are swallowed instead of reaching the
        // parent.
        return true
    }

    override fun setMax(max: Int) {
        super.setMax(max)
        updateIndicatorRect()
    }

    private fun updateIndicatorRect() {
        val progressWidth: Int
        if (ResourceUtils.isLayoutRtl()) {
            if (isRtlRegion) {
                setRotation(180f)
            }
            // Mirrored: with max 100, indicatorProgress 25 and a 400 px track, progressWidth is
            // round(0.75 * 400) = 300.
            progressWidth = Math.round((1 - indicatorProgress.toFloat() / max.toFloat()) * (measuredWidth - paddingStart - paddingEnd))
        } else {
            // With max 100, indicatorProgress 25 and a 400 px track, progressWidth is 100.
            progressWidth = Math.round(indicatorProgress.toFloat() / max.toFloat() * (measuredWidth - paddingStart - paddingEnd))
        }
        val thumbSize = resources.getDimensionPixelOffset(R.dimen.margin_normal_2)

        // Centres a thumbSize-wide box on the marker: paddingStart 20, progressWidth 100 and
        // thumbSize 16 give left 112 and right 128.
        val left = paddingStart + progressWidth - thumbSize / 2
        val right = left + thumbSize
        if (thumb != null) {
            val top = (measuredHeight - thumbSize) / 2
            indicatorRect?.set(left, top, right, top + thumbSize)
        } else {
            indicatorRect?.set(left, 0, right, height)
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        indicatorRect?.run {
            if (indicatorProgress > 0) {
                canvas.drawRect(this, indicatorPaint)
            }
        }
    }

    private fun drawThumb(canvas: Canvas) {
        if (thumb != null) {
            val thumbSave = canvas.save()
            // Uses the same offset as isTouchOnThumb, so the hit area matches where the thumb is
            // drawn.
            canvas.translate(paddingLeft - thumbOffset.toFloat(), paddingTop.toFloat())
            thumb.draw(canvas)
            canvas.restoreToCount(thumbSave)
        }
    }

    private fun isTouchOnThumb(event: MotionEvent): Boolean {
        return thumb?.run {
            val intPosition = Rect(bounds)
            intPosition.offset(paddingLeft - thumbOffset, 0)
            intPosition.contains(event.x.toInt(), event.y.toInt())
        } ?: false
    }

    private val isRtlRegion: Boolean
        get() {
            // True only for the listed device models with the ur-PK pair, or ar-SA on one model;
            // updateIndicatorRect then rotates the whole view 180 degrees.
            if (isSpecialModel && (AppPreferences2.selectLanguageCode2 == "ur" && AppPreferences2.selectCountryCode2 == "PK" || AppPreferences2.selectLanguageCode2 == "ar" && AppPreferences2.selectCountryCode2 == "SA")) {
                return true
            }
            return if (isListedModel && AppPreferences2.selectLanguageCode2 == "ur" && AppPreferences2.selectCountryCode2 == "PK") {
                true
            } else {
                false
            }
        }

    private val isSpecialModel: Boolean
        get() = Build.MODEL == specialModel

    private val isListedModel: Boolean
        get() {
            val model = Build.MODEL
            return model == modelAlp || model == modelJmm ||
                    model == modelKnt20 || model == modelHuaweiRio || model == modelHma || model == modelKnt10
        }
}
