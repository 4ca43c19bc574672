package com.lorrenia.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * A picture viewer: shows an image fitted to the view, zooms with pinch and double tap up to
 * maxScale, and pans. Large files are decoded with a sample size that keeps them under
 * MAX_SIDE pixels a side; scales are given in pixels of the full image (as TransformInfo holds
 * them). A single tap is a click.
 */
class SubsamplingScaleImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    var maxScale = 2f

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val matrix = Matrix()
    private var bitmap: Bitmap? = null
    private var sampleSize = 1
    private var sourceWidth = 0
    private var sourceHeight = 0
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f
    private var pendingState: TransformInfo? = null
    private var loadId = 0

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            offsetX -= distanceX
            offsetY -= distanceY
            clampOffsets()
            invalidate()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoomTo(if (scale < (minScale() + maxScale) / 2) maxScale else minScale(), e.x, e.y)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()
    })

    @JvmOverloads
    fun setImage(source: ImageSource, state: TransformInfo? = null) {
        pendingState = state
        val id = ++loadId
        source.bitmap?.let { return show(it, 1, it.width, it.height) }
        Thread {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            decode(source, options)
            var sample = 1
            while (max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2
            val decoded = decode(source, BitmapFactory.Options().apply { inSampleSize = sample })
            post { if (id == loadId && decoded != null) show(decoded, sample, options.outWidth, options.outHeight) }
        }.start()
    }

    private fun decode(source: ImageSource, options: BitmapFactory.Options): Bitmap? = try {
        val uri = source.uri
        if (uri != null) {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } else {
            BitmapFactory.decodeResource(resources, source.resource, options)
        }
    } catch (e: Exception) {
        null
    }

    private fun show(image: Bitmap, sample: Int, width: Int, height: Int) {
        bitmap = image
        sampleSize = sample
        sourceWidth = width
        sourceHeight = height
        resetTransform()
        invalidate()
    }

    /** The scale at which the whole image fits the view. */
    private fun minScale(): Float {
        if (sourceWidth <= 0 || sourceHeight <= 0 || width == 0 || height == 0) return 1f
        return min(width.toFloat() / sourceWidth, height.toFloat() / sourceHeight)
    }

    private fun resetTransform() {
        if (width == 0 || bitmap == null) return
        val state = pendingState
        if (state != null) {
            scale = state.scale
            // The state's centre is the image point put at the view's centre, as far as the image
            // edges allow: (0, 0) shows the image from its top-left corner.
            offsetX = width / 2f - state.center.x * scale
            offsetY = height / 2f - state.center.y * scale
        } else {
            scale = minScale()
            offsetX = (width - sourceWidth * scale) / 2
            offsetY = (height - sourceHeight * scale) / 2
        }
        clampOffsets()
    }

    private fun zoomTo(newScale: Float, focusX: Float, focusY: Float) {
        val target = max(minScale(), min(maxScale, newScale))
        offsetX = focusX - (focusX - offsetX) * target / scale
        offsetY = focusY - (focusY - offsetY) * target / scale
        scale = target
        clampOffsets()
        invalidate()
    }

    /** Keeps the image on screen: centred along a side it doesn't fill, else edge to edge. */
    private fun clampOffsets() {
        val shownWidth = sourceWidth * scale
        val shownHeight = sourceHeight * scale
        offsetX = if (shownWidth <= width) (width - shownWidth) / 2 else min(0f, max(width - shownWidth, offsetX))
        offsetY = if (shownHeight <= height) (height - shownHeight) / 2 else min(0f, max(height - shownHeight, offsetY))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetTransform()
    }

    override fun onDraw(canvas: Canvas) {
        val image = bitmap ?: return
        matrix.setScale(scale * sampleSize, scale * sampleSize)
        matrix.postTranslate(offsetX, offsetY)
        canvas.drawBitmap(image, matrix, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }

    companion object {
        private const val MAX_SIDE = 4096
    }
}
