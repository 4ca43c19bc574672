/*
 * Marks an anchor view with a circular hole, and acts only for shape code 2. updateDstRect centres
 * a circle on the anchor, moves it down 4dp and stores its radius. drawMask fills the mask colour,
 * cuts that circle with the hole paint and traces it with a dashed red ring. The ring reads the
 * stored radius, so it matches the hole only after updateDstRect has run.
 */
package com.lorrenia.recorder.recorderlib.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.lorrenia.common.view.GuideLayout

class PitchLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GuideLayout(context, attrs, defStyleAttr) {


    /**
     * Written by updateDstRect and read by drawMask for the dashed ring.
     */
    var radius = 0f
    // 虚线圈
    val dashPaint = Paint().apply {
        style = Paint.Style.STROKE  // 设置空心
        color = Color.rgb(245, 69, 82)
        isAntiAlias = true
        strokeWidth = 2f
        // Dashes repeat 10px drawn and 10px skipped, starting at a phase of 1.
        pathEffect = DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 1f) // 设置虚线
    }


    private fun dpToPx(dp: Float): Float {
        val density = context.resources.displayMetrics
        return dp * density.density + 0.5f
    }

    override fun updateDstRect() {
        getAnchor()?.let { viewT ->
            val location = IntArray(2)
            viewT.getLocationOnScreen(location)
            val fromRect = RectF(location[0].toFloat(), location[1].toFloat(),
                    (location[0] + viewT.width).toFloat(), (location[1] + viewT.height).toFloat())
            getLocationOnScreen(location)
            fromRect.offset(-location[0].toFloat(), -location[1].toFloat())

            // 计算锚点的 w,h
            val w: Float = fromRect.width() * getRatio()
            val h: Float = fromRect.height() * getRatio()

            when (getShape()) {
                // Both vertical edges move by the same 4dp, so the circle keeps its size and only
                // its centre drops.
                2 -> {
                    // Half the scaled anchor's diagonal, e.g. w 60 and h 80 give 50.
                    radius = Math.hypot(w.toDouble() , h.toDouble()).toFloat() / 2
                    // 正圆
                    getDstRect().set(
                            fromRect.centerX() - radius,
                            fromRect.centerY() - radius + dpToPx(4f),
                            fromRect.centerX() + radius,
                            fromRect.centerY() + radius + dpToPx(4f)
                    )
                }
            }
        }
    }

    override fun drawMask(canvas: Canvas) {
        // 离屏绘制
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // 绘制背景
        canvas.drawColor(getMaskColor())
        when (getShape()) {
            2 -> {
                // 正圆
                canvas.drawOval(getDstRect(), getPaintHole())
            }
        }
        // 虚线圈
        when (getShape()) {
            // The ring uses the dst rect's centre and the stored radius, so it follows the hole's
            // edge and its 4dp offset.
            2 -> {
                // 正圆
                canvas.drawCircle(getDstRect().centerX(), getDstRect().centerY(), radius, dashPaint)
            }
        }
        canvas.restoreToCount(saveCount)
    }
}
