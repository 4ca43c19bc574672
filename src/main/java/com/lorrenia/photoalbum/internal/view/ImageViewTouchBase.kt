package com.lorrenia.photoalbum.internal.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that shows its picture through a matrix: fitted to the view by its display type,
 * then scaled and moved by the user (scale 1 is the fitted size).
 */
open class ImageViewTouchBase @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    enum class DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    private var displayType = DisplayType.FIT_TO_SCREEN
    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val values = FloatArray(9)
    var maxScale = 4f
    var minScale = 1f

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setDisplayType(type: DisplayType) {
        displayType = type
        resetDisplay()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        resetDisplay()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) resetDisplay()
    }

    /** Fits the picture to the view again and drops the user's zoom and scroll. */
    fun resetDisplay() {
        val d = drawable
        baseMatrix.reset()
        suppMatrix.reset()
        if (d != null && width > 0 && height > 0 && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            val dw = d.intrinsicWidth.toFloat()
            val dh = d.intrinsicHeight.toFloat()
            var fit = Math.min(width / dw, height / dh)
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && fit > 1f)) fit = 1f
            baseMatrix.postScale(fit, fit)
            baseMatrix.postTranslate((width - dw * fit) / 2f, (height - dh * fit) / 2f)
        }
        applyMatrix()
    }

    /** The user's zoom: 1 when the picture shows at its fitted size. */
    fun getScale(): Float {
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** Zooms to the given scale (kept between min and max) around a point of the view. */
    fun zoomTo(scale: Float, centerX: Float, centerY: Float) {
        val target = Math.max(minScale, Math.min(maxScale, scale))
        val delta = target / getScale()
        suppMatrix.postScale(delta, delta, centerX, centerY)
        applyMatrix()
    }

    /** Moves the picture by the given distance, as far as its edges allow. */
    open fun scrollBy(x: Float, y: Float) {
        suppMatrix.postTranslate(x, y)
        applyMatrix()
    }

    /** The picture's rectangle on the view, or null without a picture. */
    fun getBitmapRect(): RectF? {
        val d = drawable ?: return null
        val m = Matrix(baseMatrix)
        m.postConcat(suppMatrix)
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        m.mapRect(rect)
        return rect
    }

    private fun applyMatrix() {
        // Keep the picture on the view: centred along an axis where it is smaller, else no gap at an edge.
        getBitmapRect()?.let { r ->
            val dx = when {
                r.width() <= width -> (width - r.width()) / 2f - r.left
                r.left > 0 -> -r.left
                r.right < width -> width - r.right
                else -> 0f
            }
            val dy = when {
                r.height() <= height -> (height - r.height()) / 2f - r.top
                r.top > 0 -> -r.top
                r.bottom < height -> height - r.bottom
                else -> 0f
            }
            suppMatrix.postTranslate(dx, dy)
        }
        val m = Matrix(baseMatrix)
        m.postConcat(suppMatrix)
        imageMatrix = m
    }
}
