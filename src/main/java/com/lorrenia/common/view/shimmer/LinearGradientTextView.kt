/*
 * Draws the text through a moving linear gradient shader, giving a highlight that sweeps from
 * baseColor through lightColor and back. Styled attributes read in init set the refresh interval,
 * line count, sweep style and tile mode. Setting hasColorAnimation rebuilds the gradient through
 * updateGradient, which attaches it to the text paint. onDraw then advances offset by speed,
 * translates the shader's local matrix and schedules the next frame, so the sweep runs only while
 * hasColorAnimation is true and the API level is above LOLLIPOP_MR1.
 */
package com.lorrenia.common.view.shimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.LogUtils

class LinearGradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatTextView(context, attrs, defStyleAttr) {

    private var paint: TextPaint? = null
    private var gradient: LinearGradient? = null
    private var shaderMatrix: Matrix? = null
    private var offset: Float = 0f
    /**文字中高亮颜色*/
    var lightColor: Int = 0

    /**
     * Both colors are read only inside updateGradient, so changing them after animation starts has
     * no effect until hasColorAnimation changes again.
     */
    var baseColor: Int = 0
    var hasColorAnimation: Boolean = false
            set(value) {
                // The equality guard means assigning the current value neither rebuilds the
                // gradient nor resets the sweep.
                if (field != value) {
                    field = value
                    updateGradient()
                }
            }
    private var lineNumber: Int = 0
    /**shader 模式*/
    private var tileMode: Int = 0
    /**
     * 0 restarts the sweep at the start and 1 reverses it; any other value neither resets nor
     * reverses offset.
     */
    private var showStyle: Int = 0
    /**刷新间隔*/
    private var showTime: Int = 0
    /**运动速度*/
    private var speed: Float = 10f
    /**文字中正常的颜色*/
    private var textColor: Int = 1
    private val hasSdkSupport = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1

    init {
        val typeArray = context.obtainStyledAttributes(attrs,
                R.styleable.GradientTextView, 0, 0)
        // Defaults are an 80 ms refresh interval and one line; both are multiplied together for
        // the frame delay in onDraw.
        showTime = typeArray.getInteger(R.styleable.GradientTextView_showTime, 80)
        lineNumber = typeArray.getInteger(R.styleable.GradientTextView_lineNumber, 1)
        showStyle = typeArray.getInt(R.styleable.GradientTextView_showStyle, 0)
        textColor = typeArray.getColor(R.styleable.GradientTextView_textColor, Color.WHITE)
        tileMode = typeArray.getInt(R.styleable.GradientTextView_tileMode, 0)
        typeArray.recycle()
    }

    private fun updateGradient() {
        if (hasColorAnimation && hasSdkSupport) {
            paint = getPaint()
            val text = text.toString()
            val textWidth = paint?.measureText(text)
            // letterWidth is twice the average character width; for example, "abcd" measuring 40
            // px gives (2 * 40) / 4 = 20.
            val letterWidth = if (textWidth != null) ((2 * textWidth) / text.length).toInt() else 0
            var tileModel = Shader.TileMode.CLAMP
            // Any tileMode outside 0..2 keeps CLAMP.
            when (tileMode) {
                0 -> tileModel = Shader.TileMode.CLAMP
                1 -> tileModel = Shader.TileMode.REPEAT
                2 -> tileModel = Shader.TileMode.MIRROR
            }
            // The gradient runs diagonally from (-2w, 0) to (w, w) with lightColor at the
            // midpoint; with w = 20 that is (-40, 0) to (20, 20), and the highlight is at (-10,
            // 10) before any translation.
            gradient = LinearGradient(-2 * letterWidth.toFloat(), 0f, letterWidth.toFloat(), letterWidth.toFloat(), intArrayOf(baseColor, lightColor, baseColor), floatArrayOf(0f, 0.5f, 1.0f), tileModel)
            paint?.setShader(gradient)
            shaderMatrix = Matrix()
            // Resetting offset restarts the sweep from its initial position whenever animation is
            // switched on.
            offset = 0f
            postInvalidate()
        } else {
            val text = text.toString()
            val textWidth = paint?.measureText(text)
            val letterWidth = if (textWidth != null) ((2 * textWidth) / text.length).toInt() else 0
            val textColor = textColors.getColorForState(drawableState, 0)
            gradient = LinearGradient(letterWidth.toFloat(), letterWidth.toFloat(), -letterWidth.toFloat(), 0f, intArrayOf(textColor, textColor, textColor), floatArrayOf(0f, 0.5f, 1.0f), Shader.TileMode.CLAMP)
            // Removing the shader makes the text draw in its ordinary text color again.
            paint?.setShader(null)
            shaderMatrix = Matrix()
            gradient?.setLocalMatrix(shaderMatrix)
            postInvalidate()
            LogUtils.warn("LinearGradientTextView ", "text:${text} hasColorAnimation:${hasColorAnimation}")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hasColorAnimation && hasSdkSupport) {
            // Dividing by lineNumber approximates the width of one line. The value is null until
            // updateGradient has stored paint, and then the bounds checks below are skipped.
            val textWidth = paint?.let { it.measureText(text.toString()) / lineNumber }
            offset += speed
            when (showStyle) {
                // restart the sweep from the beginning once it leaves the text
                0 ->
                    if (textWidth != null && (offset > textWidth + 1f || offset < 1f)) {
                        // With speed 10 and textWidth 100, offset climbs 10, 20 … 110; at 110 (>
                        // 101) it resets to 0 and then steps to 10.
                        offset = 0f
                        offset += speed
                    }
                // reverse the sweep direction at either end
                1 ->
                    if (textWidth != null && (offset > textWidth + 1f || offset < 1f)) {
                        // speed is a field, so the sign flip persists. Offset reaches 110, then
                        // steps back 100, 90 … until it drops below 1 and flips again.
                        speed = -speed
                    }
            }
            // Translating the shader's local space shifts the gradient horizontally by offset
            // pixels without changing the text.
            shaderMatrix?.setTranslate(offset, 0f)
            gradient?.setLocalMatrix(shaderMatrix)
            // The next frame is requested from onDraw itself, so the loop continues only while
            // this branch runs; the delay is 80 ms for one line and 160 ms for two.
            postInvalidateDelayed((showTime * lineNumber).toLong())
        }
    }
    companion object
}
