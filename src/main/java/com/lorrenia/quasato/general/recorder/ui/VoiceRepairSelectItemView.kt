/*
 * Draws one voice-repair option as a custom View: a centred icon, a pill-shaped background when
 * the view is selected, and a border that fills in as progress grows. onSizeChanged derives every
 * size from the height and builds a closed stadium-shaped Path. It also measures the path's
 * length. updateDashEffects turns that length and the clamped progress into two complementary dash
 * patterns. The progress setter and onSizeChanged both refresh these patterns, and onDraw strokes
 * the same path twice with them.
 */
package com.lorrenia.quasato.general.recorder.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import kotlin.math.roundToInt

/**
 * 语音修复选择项, 显示中心图标, 选中时显示圆角背景和边框进度
 *
 */
class VoiceRepairSelectItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 圆角矩形的圆角半径大小
     */
    private var cornerRadius: Int = 0
    /**
     * 已填充路径样式
     * 绘制已填充区域路径 (边框)
     */
    private var filledDashEffect: DashPathEffect? = null
    /**
     * 未填充路径样式
     */
    private var emptyDashEffect: DashPathEffect? = null
    /**
     * 路径长度
     */
    private var pathLength: Int = 0
    /**
     * 环形 边框宽度
     */
    private var strokeWidth: Int = 0
    /**
     * 画布 内容边距
     */
    private var padding: Int = 0
    /**
     * 中心图标显示区域大小
     */
    private var centerRectSize: Int = 0

    /**
     * 中心图标资源
     */
    private var centerImageRes: Int? = null

    /**
     * 背景颜色
     */
    private var fillColor: Int = ResourceUtils.getColor2(R.color.white_20)
    /**
     * 当前是否显示进度条
     */
    private var showProgress: Boolean = true
    /**
     * 使用 Path 绘制出一个圆角矩形路径
     */
    private val path = Path()
    /**
     * 绘制背景画笔 / 绘制中心图标画笔
     */
    private val fillPaint = Paint()
    /**
     * 绘制已进行的部分
     */
    private val strokePaint = Paint()
    /**
     * 绘制未进行部分
     */
    private val progressPaint = Paint()
    /**
     * 当前进度
     * 会确保应置于 [0, ${[maxProgress]}] 区间内
     */
    var progress: Int = 0
        set(value) {
            // Clamps to [0, maxProgress]. With maxProgress 100, a value of 150 is stored as 100
            // and a value of -5 is stored as 0.
            val displayProgress = when {
                value < 0 -> 0
                value > maxProgress -> maxProgress
                else -> value
            }
            field = displayProgress
            updateDashEffects()
            invalidate() // 重绘 View
        }
    /**
     * 最大进度
     */
    private var maxProgress = 100

    /**
     * 背景框区域
     */
    private val backgroundRect = RectF()
    /**
     * 中心图标绘制区域
     */
    private val imageRect = RectF()

    init {
        readAttributes(attrs)
        initPaints()
    }

    /**
     * 初始化各个画笔
     *
     */
    private fun initPaints() {
        // A plain View skips onDraw by default, so drawing has to be enabled explicitly.
        setWillNotDraw(false)

        // 5.0 以下版本关闭硬件加速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // 背景填充画笔
        fillPaint.apply {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = ResourceUtils.getColor2(R.color.white_20)
            style = Paint.Style.FILL
        }
        // 已进度画笔
        strokePaint.apply {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = ResourceUtils.getColor2(R.color.control_tray_control)
            style = Paint.Style.STROKE
            // Inside apply this sets the Paint's stroke width, not the class field, so the border
            // is always drawn 2dp wide. The field strokeWidth is only used for the geometry in
            // onSizeChanged.
            strokeWidth = DimenUtils.dpToPx(2f).toFloat()
        }
        // 未进度画笔
        progressPaint.apply {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = ResourceUtils.getColor2(R.color.white_15)
            style = Paint.Style.STROKE
            strokeWidth = DimenUtils.dpToPx(2f).toFloat()
        }
    }

    /**
     * 读取 attr 属性
     *
     * @param attrs AttributeSet
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // Without attrs, centerImageRes stays null and no icon is drawn. With attrs, a missing
        // center_image falls back to icon_repair_none, so an icon is always drawn.
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.VoiceRepairSelectItemView)
            .apply {
                centerImageRes = getResourceId(
                    R.styleable.VoiceRepairSelectItemView_center_image,
                    R.drawable.icon_repair_none
                )
                showProgress = getBoolean(
                    R.styleable.VoiceRepairSelectItemView_show_progress,
                    true
                )
            }.recycle()
    }


    /**
     * The icon is always drawn and the background only when the view is selected. The border is
     * drawn only when the view is selected, showProgress is set and progress is below maxProgress,
     * so a complete item shows no border.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 绘制背景区域
        if (isSelected) drawBackground(canvas)
        // 绘制中心图像
        drawCenterImage(canvas)
        // 绘制当前进度
        if (isSelected && showProgress && progress != maxProgress) drawProgress(canvas)
    }

    /**
     * 绘制进度
     *
     * @param canvas Canvas?
     */
    private fun drawProgress(canvas: Canvas?) {
        //绘制已填充区域路径 (边框)
        strokePaint.pathEffect = filledDashEffect
        canvas?.drawPath(path, strokePaint)
        //绘制未填充区域路径(边框)
        progressPaint.pathEffect = emptyDashEffect
        canvas?.drawPath(path, progressPaint)
    }

    /**
     * 绘制中心图标
     *
     * @param canvas Canvas?
     */
    private fun drawCenterImage(canvas: Canvas?) {
        // fillPaint is shared with drawBackground, so its color is set here before every use. The
        // bitmap is also fetched on every draw.
        centerImageRes?.let {
            fillPaint.color = ResourceUtils.getColor2(R.color.white)
            canvas?.drawBitmap(ResourceUtils.getBitmap2(it), null, imageRect, fillPaint)
        }
    }

    /**
     * 绘制背景圆角矩形
     *
     * @param canvas Canvas?
     */
    private fun drawBackground(canvas: Canvas?) {
        fillPaint.color = fillColor
        // Using half the rect height as both radii makes the two ends full semicircles.
        canvas?.drawRoundRect(backgroundRect, backgroundRect.height() / 2F, backgroundRect.height() / 2F, fillPaint)
    }

    /**
     * 区域变更的时候重新计算各自区域
     *
     * @param w Int View 最新的宽度
     * @param h Int View 最新的高度
     * @param oldw Int View 旧的宽度
     * @param oldh Int View 旧的高度
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For h = 48 and w = 120: cornerRadius 24, strokeWidth 2, padding 3 and centerRectSize 36.
        // This gives backgroundRect (4, 4, 116, 44) and imageRect (42, 6, 78, 42).
        cornerRadius = ((h / 2.0F).roundToInt())
        strokeWidth = (h / 24.0F).roundToInt()
        padding = (h / 16.0F).roundToInt()
        centerRectSize = (h * 3 / 4.0F).roundToInt()
        // 背景框
        backgroundRect.set(strokeWidth / 2F + padding, strokeWidth / 2F + padding, w.toFloat() - strokeWidth / 2F - padding, h.toFloat() - strokeWidth / 2F - padding)
        // 中心图标
        imageRect.set((w - centerRectSize) / 2F, (h - centerRectSize) / 2F, (w + centerRectSize) / 2F, (h + centerRectSize) / 2F)
        // 使用 Path 绘制出一个圆角矩形路径
        path.reset()
        // For w = 120, h = 48, the path starts at (25, 1) and runs right by 71 to x = 96. It then
        // arcs round the right end, returns left along the bottom, and closes with the left arc.
        path.moveTo(cornerRadius + strokeWidth / 2F, strokeWidth / 2F) // 起点
        path.rLineTo(w - cornerRadius * 2 - strokeWidth / 2F, 0F)

        var rect = RectF(w - cornerRadius * 2 - strokeWidth * 2 / 2F, strokeWidth / 2F, w.toFloat() - strokeWidth / 2F, h.toFloat() - strokeWidth / 2)
        path.arcTo(rect, 270F, 180F) //右半边的圆弧
        path.rLineTo(cornerRadius * 2 - w + strokeWidth / 2F, 0F)

        rect = RectF(strokeWidth / 2F, strokeWidth / 2F, cornerRadius * 2 + strokeWidth * 2 / 2F, h.toFloat() - strokeWidth / 2)
        path.arcTo(rect, 90F, 180F) // 左半边的圆弧

        // 当 path 大小确定了, 根据宽和圆角 radius 算出 Path 的总长度
        pathLength = PathMeasure(path, true).length.roundToInt()

        // Sizes have changed, so the dash patterns are rebuilt against the new pathLength.
        updateDashEffects()
    }

    /**
     * 当 Path 的 pathLength 确定了且 progress 确定了
     * 就可以更新 dash 路径效果
     */
    private fun updateDashEffects() {
        // 已填充区域长度
        val filledLength = pathLength * progress.toFloat() / maxProgress

        // Both dash patterns have period pathLength. For pathLength 300, progress 40 and w = 120:
        // filledLength is 120, the filled pattern is [120 on, 180 off] with phase 24 - 60 = -36,
        // and the empty pattern is [180 on, 120 off] with phase -36 - 120 = -156. The extra
        // -filledLength in the phase makes the empty dash begin exactly where the filled dash
        // ends, so together the two strokes cover the path once without overlapping.
        AppLog.debug("width" + width + " --> connerRadius" + cornerRadius)

        // filledLength 对应已填充区域长度 (边框)
        filledDashEffect = DashPathEffect(floatArrayOf(filledLength, pathLength - filledLength), (cornerRadius - width / 2).toFloat())
        //未填充区域长度（边框）
        emptyDashEffect = DashPathEffect(floatArrayOf(pathLength - filledLength, filledLength), cornerRadius - width / 2 - filledLength)
    }

    /**
     * 当进度已达到最大值
     *
     * @return Boolean
     */
    fun isComplete() = progress == maxProgress

}
