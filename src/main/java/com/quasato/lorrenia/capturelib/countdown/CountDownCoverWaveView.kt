/*
 * Draws two colored bands across the view with SRC_IN blending, one ending at the seek bar and one
 * starting there, mirrored for right-to-left layouts. Callers pass bounds and timing through
 * setWaveData, then move the seek bar and playback offset through setSeekBarPosition and
 * updatePlayedX, each of which schedules a redraw. The wave start point sits one waveWidth before
 * the seek bar, and waveWidth comes from the view width and duration when the size changes.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 倒数拍页面 视图封面的声波处理
 *
 */

class CountDownCoverWaveView : View {
    /**
     * Both draw passes share this paint, and each pass resets its xfermode and color before
     * drawing.
     */
    private lateinit var wavePaint: Paint

    /**
     * 遮罩范围的左边距
     */
    private var leftBound: Float = 0f

    /**
     * 声波的宽度
     */
    private var waveWidth: Float = 0f

    /**
     * 录制的总时长
     */
    private var duration: Long = 0

    /**
     * 绘制开始的时间
     */
    private var startTime: Long = 0

    /**
     * seekBar的位置
     */
    private var seekBarPosition: Float = -1f

    /**
     * 为true时使用seekBar的位置, 否则使用抬手时seekBar的位置
     */
    private var useTouchPosition: Boolean = false
    /**
     * 已经播放的位移
     */
    var playedX: Float = 0f

    /**
     * 抬手时seekBar的位置
     */
    var touchUpSeekBarPos: Float = -1f


    /**
     * initPaint must run here, because wavePaint is lateinit and onDraw reads it.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        isFocusable = false
        initPaint()

    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        // A hardware layer gives the view its own offscreen buffer, so SRC_IN blends against
        // pixels drawn into this view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        wavePaint = Paint().apply { this.isAntiAlias = true }
    }

    /**
     * 设置路径相关数据
     */
    fun setWaveData(leftBound: Float, startTime: Long, duration: Long, useTouchPosition: Boolean) {
        this.leftBound = leftBound
        this.duration = duration
        this.startTime = startTime
        this.useTouchPosition = useTouchPosition
    }

    /**
     * 设置滑块位置, 并开始显示
     */
    fun setSeekBarPosition(seekBarPosition: Float) {
        this.seekBarPosition = seekBarPosition
        postInvalidate()
    }

    /**
     * 获取绘制的开始坐标
     */
    fun getStartXPosition(): Float {
        // A value of -1 means no position, and it selects the edge fallbacks below.
        val position = if (useTouchPosition) seekBarPosition else touchUpSeekBarPos
        val startPosition = if (ResourceUtils.isLayoutRtl()) {
            //在右边
            if (position > -1) {
                // In RTL the start lies one waveWidth right of the seek bar, capped at
                // measuredWidth - leftBound; with width 1080, leftBound 40 and waveWidth 216,
                // position 900 gives 1040.
                if (position + waveWidth > (measuredWidth - leftBound)) {
                    measuredWidth - leftBound
                } else {
                    position + waveWidth
                }
            } else {
                measuredWidth.toFloat()
            }

        } else {
            //在左边
            if (position > -1) {
                // In LTR the start lies one waveWidth left of the seek bar, clamped to leftBound;
                // with leftBound 40 and waveWidth 216, position 500 gives 284 and position 200
                // gives 40.
                if (position - waveWidth > leftBound) {
                    position - waveWidth
                } else {
                    leftBound
                }
            } else {
                leftBound
            }

        }
        LogUtils.verbose("CountDownCoverWaveView", "getStartXPosition=$startPosition")
        return startPosition

    }


    /**
     * 获取进度线的位置
     */
    private fun getSeekBarXPosition(): Float {
        // With no seek bar position set, this falls back to the far edge, so the left band spans
        // to that edge.
        return if (ResourceUtils.isLayoutRtl()) {
            if (seekBarPosition > -1) {
                seekBarPosition
            } else {
                0f
            }
        } else {
            if (seekBarPosition > -1) {
                seekBarPosition
            } else {
                measuredWidth.toFloat()
            }
        }

    }

    /**
     * 更新播放进度x坐标
     */
    fun updatePlayedX(x: Float) {
        this.playedX = x
        postInvalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateWaveWidth()
    }

    /**
     * 根据总时长计算声波的宽度
     */
    private fun updateWaveWidth() {
        // With width 1080 and duration 15000, scale is 0.2 and waveWidth is 216. It is only
        // recomputed on a size change, so duration must be set before layout to take effect; a
        // duration of 0 makes scale infinite.
        val scale = WAVE_DURATION.toFloat() / duration
        waveWidth = measuredWidth * scale
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawBeginTime = System.currentTimeMillis()
        //绘制左侧声波
        drawLeftWave(canvas)
        //绘制右侧声波
        drawRightWave(canvas)
        LogUtils.verbose("CountDownCoverWaveView", "结束时间是=${System.currentTimeMillis() - drawBeginTime}")
    }

    /**
     * 绘制右侧声波
     */
    private fun drawRightWave(canvas: Canvas) {
        val seekBarXPosition = getSeekBarXPosition()
        //计算融合色
        wavePaint.xfermode = SRC_IN_MODE
        wavePaint.color = rightNoSelectColor
        val startXPosition: Float
        val endXPosition: Float
        if (ResourceUtils.isLayoutRtl()) {
            startXPosition = 0f
            val playedEnd = getStartXPosition() - playedX
            // In RTL the right band runs from 0 to the smaller of the seek bar and the played
            // point.
            endXPosition = if (seekBarXPosition > playedEnd) {
                playedEnd
            } else {
                seekBarXPosition
            }

        } else {
            val playedStart = getStartXPosition() + playedX
            // In LTR the right band starts at the later of the seek bar and the played point, so
            // it does not reach back over played progress.
            startXPosition = if (seekBarXPosition < playedStart) {
                playedStart
            } else {
                seekBarXPosition
            }
            endXPosition = measuredWidth.toFloat()
        }



        canvas.drawRect(startXPosition, 0f, endXPosition, measuredHeight.toFloat(), wavePaint)

    }

    /**
     * 绘制左侧声波
     */
    private fun drawLeftWave(canvas: Canvas) {
        //计算融合色
        wavePaint.xfermode = SRC_IN_MODE
        wavePaint.color = selectDarkColor
        val startXPosition: Float
        val endXPosition: Float
        if (ResourceUtils.isLayoutRtl()) {
            startXPosition = getSeekBarXPosition()
            // In RTL playedX is subtracted, because progress moves leftward from the start point.
            endXPosition = getStartXPosition() - playedX
        } else {
            startXPosition = getStartXPosition() + playedX
            endXPosition = getSeekBarXPosition()
        }
        canvas.drawRect(startXPosition, 0f, endXPosition, measuredHeight.toFloat(), wavePaint)
    }

    /**
     * The colors are resolved once for the class and shared by every instance.
     */
    companion object {
        /**
         * 固定编辑页面按照 3000 ms的长度来截取
         */
        private const val WAVE_DURATION: Long = 3000

        /**
         * 选取之后其他控件的颜色
         */
        private var selectDarkColor = ResourceUtils.getColor2(R.color.capturelib_count_down_select_dark)
        /**
         * 未选取的 右侧colorNoSelect
         */
        private var rightNoSelectColor = ResourceUtils.getColor2(R.color.capturelib_count_down_right_no_select)

        /**
         * 交叉融合
         */
        val SRC_IN_MODE: PorterDuffXfermode by lazy { PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }

    }
}
