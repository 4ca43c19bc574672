/*
 * Draws a row of rounded bars that stand in for a sound wave, then tints the selected range and
 * the played part of it over those bars. Bar rectangles are built once per size change with random
 * heights, and onDraw repaints them inside an offscreen layer. Tints are drawn with SRC_ATOP, so
 * they colour only bar pixels. The selection and playback positions are fractions of the view
 * width, and all x values go through toLayoutX so the drawing mirrors in right-to-left layouts.
 * Callers move the selection with scrollByPixels and read it back as fractions or pixels.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view.trim

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import java.util.Random

class SoundWaveView : View {
    /**
     * These values start from the companion defaults and may be replaced from XML attributes in
     * the constructor; buildWaveRectangles rewrites waveMargin on each size change.
     */
    private var defaultColorValue: Int = defaultColor
    private var selectedColorValue: Int = selectedColor
    private var playProgressColorValue: Int = playProgressColor
    private var minHeight: Float = defaultMinHeight
    private var maxHeight: Float = defaultMaxHeight
    private var waveMargin: Int = defaultMargin
    private var waveWidth: Int = defaultWaveWidth

    /**
     * Read once in initPaint; onDraw uses it as the width of the window it redraws.
     */
    private var screenWidth: Int = 0

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    /**
     * Fractions of the view width. remainingPercent is 1 minus selectedPercent, which is the
     * largest startPercent that still keeps the selection end at or before 1.
     */
    private var startPercent: Float = 0f
    private var selectedPercent: Float = 0f
    private var remainingPercent: Float = 0f
    private var playStartPercent: Float = 0f        //开始播放的位置（已进度表示）
    private var playWidthPercent: Float = 0f        //已经播放的长度（以进度表示）

    /**
     * These three only size the layer window in onDraw; their setters do not invalidate.
     */
    private var leftOffset: Int = 0
    private var rightOffset: Int = 0
    private var scrollPosition: Int = 0

    private val paint: Paint by lazy {
        Paint()
    }
    /**
     * Cleared and refilled by buildWaveRectangles and read by drawWaves.
     */
    private val waveRectangleList by lazy {
        mutableListOf<RectF>()
    }

    companion object {
        /**
         * SRC_ATOP keeps the destination's alpha, so a tint drawn over the layer shows only where
         * a bar was drawn.
         */
        val SRC_ATOP_MODE by lazy {
            PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }
        private val defaultMinHeight = 0.25f
        private val defaultMaxHeight = 0.75f
        private val defaultMargin = 9
        private val defaultWaveWidth = 18
        private val defaultColor = Color.parseColor("#26FFFFFF")
        private val selectedColor = Color.parseColor("#80FFD100")
        private val playProgressColor = Color.parseColor("#FFFFD100")
    }

    @JvmOverloads
    constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(ctx, attrs, defStyleAttr) {
        // Without attributes the defaults stay. An exception while reading stops the reads at that
        // point, leaves the remaining fields at their defaults, and the array is still recycled.
        attrs?.let {
            val array = ctx.obtainStyledAttributes(attrs, R.styleable.capturelib_SoundWaveView)
            try {
                defaultColorValue = array.getColor(R.styleable.capturelib_SoundWaveView_waveDefaultColor, defaultColor)
                selectedColorValue = array.getColor(R.styleable.capturelib_SoundWaveView_waveSelectedColor, selectedColor)
                playProgressColorValue = array.getColor(R.styleable.capturelib_SoundWaveView_wavePlayProgressColor, playProgressColor)
                minHeight = array.getFloat(R.styleable.capturelib_SoundWaveView_waveMinHeight, defaultMinHeight)
                maxHeight = array.getFloat(R.styleable.capturelib_SoundWaveView_waveMaxHeight, defaultMaxHeight)
                waveMargin = array.getDimensionPixelSize(R.styleable.capturelib_SoundWaveView_waveMargin, defaultMargin)
                waveWidth = array.getDimensionPixelSize(R.styleable.capturelib_SoundWaveView_waveWidth, defaultWaveWidth)
            } catch (ignore: Exception) {
            }

            array.recycle()
        }

        initPaint()
    }

    private fun initPaint() {
        paint.apply {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        screenWidth = ScreenUtils.getScreenWidth()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        AppLog.error("onSizeChanged: $w<--->$h")

        viewWidth = w
        viewHeight = h

        buildWaveRectangles(viewWidth, viewHeight)
    }

    /**
     * Sets the width to duration divided by scale and keeps the height. For example, a duration of
     * 30000 with a scale of 10 gives a width of 3000. It needs layoutParams to be present already.
     */
    fun setDurationScale(duration: Long, scale: Float) {
        AppLog.debug("initData:" + duration)
        var params = layoutParams
        params.width = (duration / scale).toInt()
        params.height = layoutParams.height

        layoutParams = params
    }

    /**
     * The heights come from Random and not from any audio data, so each size change gives a new
     * pattern.
     */
    private fun buildWaveRectangles(viewWidth: Int, viewHeight: Int) {
        if (viewWidth == 0 || viewHeight == 0) {
            return
        }

        waveRectangleList.clear()

        val widthPerWave = waveWidth + waveMargin

        val waveCount = viewWidth / widthPerWave
        if (waveCount == 0) {
            return
        }
        // Spreads the leftover width over the gaps so the waves fill the view. Example: width
        // 1000, wave 18, margin 9 gives 37 waves and a new margin of 1000/37 - 18 = 9. A view
        // narrower than one wave plus margin gives zero waves and draws none.
        waveMargin = viewWidth / waveCount - waveWidth

        // Uses the minHeight/maxHeight ratios read from attributes, 0.25 and 0.75 by default. With
        // height 100 the default bars fall between 25 and 75 pixels.
        val maxHeightValue = (viewHeight * maxHeight).toInt()
        val minHeightValue = (viewHeight * minHeight).toInt()

        val random = Random()
        for (i in 0 until waveCount) {
            //波浪上下边缘的"屋顶半圆"剪切了，实际高度不变，所以波浪需要设置为原来的高度（minHeightValue到maxHeightValue）
            val height = random.nextInt(maxHeightValue - minHeightValue + 1) + minHeightValue
            // The left edge of bar i, using the spread margin. With wave 18 and margin 9, i = 2
            // gives a left of 63 and a right of 81.
            val left = i * (waveWidth + waveMargin) + waveMargin.toFloat()
            // Centres the bar vertically; with height 100 and a bar of 40, the top is 30.
            val top = (viewHeight - height) / 2f
            // Mirroring swaps the edges, so the mirrored right edge becomes the rectangle's left
            // and left stays below right.
            val rectangle = if (ResourceUtils.isLayoutRtl()) {
                RectF(toLayoutX(left + waveWidth), top, toLayoutX(left), top + height)
            } else {
                RectF(toLayoutX(left), top, toLayoutX(left + waveWidth), top + height)
            }
            waveRectangleList.add(rectangle)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The layer covers only the visible stretch plus the offsets. With scroll 500, offsets 100
        // and 100, and a screen of 1080, it spans 400 to 1680, clamped to viewWidth.
        var firstSide = scrollPosition - leftOffset
        if (firstSide < 0) {
            firstSide = 0
        }

        var secondSize = firstSide + screenWidth + leftOffset + rightOffset
        if (secondSize > viewWidth) {
            secondSize = viewWidth
        }

        // The layer gives SRC_ATOP a surface that holds only the bars; restoreToCount then draws
        // it onto the canvas.
        val layerID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.saveLayer(firstSide.toFloat(), 0f, secondSize.toFloat(), viewHeight.toFloat(), paint)
        } else {
            @Suppress("DEPRECATION")
            canvas.saveLayer(firstSide.toFloat(), 0f, secondSize.toFloat(), viewHeight.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
        }
        // The order matters: the bars must exist before the tints, and the play tint goes over the
        // selection tint.
        drawWaves(canvas)

        drawSelectedRegion(canvas)

        drawPlayedRegion(canvas)

        canvas.restoreToCount(layerID)
    }

    private fun drawWaves(canvas: Canvas) {
        // Clears the xfermode left by the tint passes of the previous frame.
        paint.xfermode = null
        paint.color = defaultColorValue
        // A radius of half the bar width makes the ends fully round.
        val radius = waveWidth / 2f
        for (rectangle in waveRectangleList) {
            canvas.drawRoundRect(rectangle, radius, radius, paint)
        }
    }

    private fun drawSelectedRegion(canvas: Canvas) {
        paint.xfermode = SRC_ATOP_MODE
        paint.color = selectedColorValue
        // Spans startPercent to startPercent plus selectedPercent over the full height; in RTL the
        // mirrored end becomes the left edge.
        canvas.drawRect(
                if (ResourceUtils.isLayoutRtl()) toLayoutX((startPercent + selectedPercent) * viewWidth) else toLayoutX(startPercent * viewWidth), 0f,
                if (ResourceUtils.isLayoutRtl()) toLayoutX(startPercent * viewWidth) else toLayoutX((startPercent + selectedPercent) * viewWidth), viewHeight.toFloat(),
                paint)
    }

    private fun drawPlayedRegion(canvas: Canvas) {
        paint.xfermode = SRC_ATOP_MODE
        paint.color = playProgressColorValue
        // Same shape as the selection, from playStartPercent over playWidthPercent.
        canvas.drawRect(
                if (ResourceUtils.isLayoutRtl()) toLayoutX((playStartPercent + playWidthPercent) * viewWidth) else toLayoutX(playStartPercent * viewWidth), 0f,
                if (ResourceUtils.isLayoutRtl()) toLayoutX(playStartPercent * viewWidth) else toLayoutX((playStartPercent + playWidthPercent) * viewWidth), viewHeight.toFloat(),
                paint)
    }

    /**
     * Takes absolute fractions. For example, 0.2 and 0.5 give a selection of 0.3 and a
     * remainingPercent of 0.7; any playback tint is cleared.
     */
    fun setPercentRange(startPercent: Float, endPercent: Float) {
        this.startPercent = startPercent
        this.selectedPercent = endPercent - startPercent
        this.remainingPercent = 1 - selectedPercent
        resetPlayProgress()
        invalidate()
    }

    /**
     * The playback tint always starts at the selection start and is clamped inside it. With start
     * 0.2, selection 0.3 and current 0.6, the width is 0.3.
     */
    fun setPlayBounds(currentPercent: Float) {
        playStartPercent = startPercent
        playWidthPercent = currentPercent - playStartPercent

        if (playWidthPercent < 0) {
            playWidthPercent = 0f
        } else if (playWidthPercent > selectedPercent) {
            playWidthPercent = selectedPercent
        }
        invalidate()
    }

    fun setScrollPosition(scrollPosition: Int) {
        this.scrollPosition = scrollPosition
    }

    fun setOffsets(leftOffset: Int, rightOffset: Int) {
        this.leftOffset = leftOffset
        this.rightOffset = rightOffset
    }

    private fun resetPlayProgress() {
        playStartPercent = 0f
        playWidthPercent = 0f
    }

    /**
     * Pixel positions are the fractions times viewWidth, truncated. They stay 0 until
     * onSizeChanged has run.
     */
    fun getStartWidth(): Int {
        return (startPercent * viewWidth).toInt()
    }

    fun getStartPercent(): Float {
        return startPercent
    }

    fun getEndPercent(): Float {
        return startPercent + selectedPercent
    }

    fun getEndWidth(): Int {
        return (getEndPercent() * viewWidth).toInt()
    }

    fun getMiddlePercent(): Float {
        return startPercent + selectedPercent / 2
    }

    fun getMiddleWidth(): Int {
        return (getMiddlePercent() * viewWidth).toInt()
    }

    /**
     * The width is a fraction, not pixels; startPercent is not re-clamped here.
     */
    fun setSelectedWidth(width: Float) {
        selectedPercent = width
        remainingPercent = 1 - width
        postInvalidate()
    }

    /**
     * Turns pixels into a fraction, scrolls, and turns the applied amount back into pixels. With
     * width 1000, a drag of 50 moves 0.05 and returns 50, or less once clamped.
     */
    fun scrollByPixels(deltaPixels: Float): Float {
        if (viewWidth <= 0) {
            return 0f
        }
        return scrollByPercent(deltaPixels / viewWidth) * viewWidth
    }

    private fun scrollByPercent(deltaPercent: Float): Float {
        var delta = deltaPercent
        // Clamps so that start stays within 0 to remainingPercent. With start 0.6, remaining 0.7
        // and delta 0.2, delta becomes 0.1.
        if (startPercent + delta < 0) {
            delta = -startPercent
        } else if (startPercent + delta > remainingPercent) {
            delta = remainingPercent - startPercent
        }
        startPercent += delta
        postInvalidate()
        // The sign is flipped in RTL so the caller can add the result straight onto a screen-space
        // translation.
        return if (ResourceUtils.isLayoutRtl()) -delta else delta
    }

    /**
     * Mirrors x about the view width in RTL; with width 1000, 100 becomes 900.
     */
    private fun toLayoutX(x: Float): Float {
        return if (ResourceUtils.isLayoutRtl()) {
            viewWidth - x
        } else {
            x
        }
    }
}
