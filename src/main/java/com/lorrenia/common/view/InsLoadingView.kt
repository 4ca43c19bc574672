/*
 * Draws a round image with a ring around it, and turns that ring into an animated gradient spinner
 * while loading. The view's drawable is center-cropped into a bitmap shader and fills an inner
 * oval. The ring is a plain stroked oval when idle, or a set of arcs when loading. After
 * startLoading, two linear ValueAnimators write a rotation angle and a sweep progress, and each
 * update invalidates the view so that onDraw repaints from those two fields. Paints and bounds are
 * built lazily on draw and dropped on size or drawable changes. Visibility and window attachment
 * only restart or cancel animators that startLoading has already created.
 */
package com.lorrenia.common.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils

/**
 * LoadingView ins风格
 *
 */
class InsLoadingView : AppCompatImageView {

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Canvas rotation in degrees, written by the rotate animator in the range 0..360.
     */
    private var rotationAngle: Float = 0f
    /**
     * Paint holding the drawable's bitmap shader; null means onDraw rebuilds it on the next frame.
     */
    private var ovalPaint: Paint? = null
    /**
     * Inner oval for the image; for a width of 200 it spans 25..175.
     */
    private var ovalBounds: RectF? = null

    /**
     * Ring rectangle inset by 10% of the width; for a width of 200 it spans 20..180.
     */
    private var arcBounds: RectF? = null
    /**
     * 0..360 on a forward pass and -360..0 on a backward pass; drawSpinner picks its branch by the
     * sign.
     */
    private var sweepProgress: Float = 0f

    private var rotateAnimator: ValueAnimator? = null
    private var sweepAnimator: ValueAnimator? = null

    private var trackPaint: Paint? = null


    /**
     * -1 draws the idle ring and STATE_LOADING draws the spinner; any other value draws only the
     * image.
     */
    private var loadState = -1

    /**
     * Length in milliseconds of one animator cycle.
     */
    private var rotateDuration = 6000
    private var sweepDuration = 6000


    private val sizeRatio = 0.875f

    /**
     * Flipped on every repeat of the sweep animator, so passes alternate between positive and
     * negative sweepProgress.
     */
    private var forward = true

    /**
     * Both ends of the track gradient; setDefaultColor always sets them to one shared value.
     */
    private var gradientStartColor = ResourceUtils.getColor(R.color.common_base_color)
    private var gradientEndColor = ResourceUtils.getColor(R.color.common_base_color)


    private var trackColor = ResourceUtils.getColor(R.color.common_base_color)


    /**
     * Scale applied around the center before anything is drawn; 1.0 keeps the natural size.
     */
    private var scaleFactor: Float = 1.0f
    /**
     * -1 equals ValueAnimator.INFINITE, so both animators repeat until they are ended or
     * cancelled.
     */
    private var repeatCount = -1
    /**
     * 开始加载动画, 无视显示状态
     */
    fun startLoading() {
        loadState = STATE_LOADING
        // Old animators are ended and dropped first, so only one pair of listeners writes
        // rotationAngle and sweepProgress.
        stopAnimators()
        createAnimators()
    }

    /**
     * 停止加载动画
     */
    fun reset() {
        // Cleared so that a later startLoading begins a forward pass from zero.
        rotationAngle = 0f
        sweepProgress = 0f
        forward = true

        stopAnimators()
        loadState = -1
        // postInvalidate may be called off the UI thread; the redraw shows the idle ring.
        postInvalidate()
    }


    /**
     * A null color changes nothing. Paints that are already built keep the old gradient until
     * onSizeChanged clears them, but the idle ring reads trackColor on every draw.
     */
    fun setDefaultColor(color: Int?) {
        if (color != null) {
            gradientStartColor = color
            gradientEndColor = color
            trackColor = color
        }
    }

    /**
     * Always measures a square. With both specs EXACTLY it takes the smaller side. Otherwise an
     * UNSPECIFIED side counts as 200 and the result is capped at 200: AT_MOST 300 by UNSPECIFIED
     * gives 200, and AT_MOST 150 on both sides gives 150.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        var heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        val size = if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            Math.min(widthSize, heightSize)
        } else {
            val defaultSize = 200
            val w = if (widthMode == View.MeasureSpec.UNSPECIFIED) defaultSize else widthSize
            val h = if (heightMode == View.MeasureSpec.UNSPECIFIED) defaultSize else heightSize
            Math.min(Math.min(w, h), defaultSize)
        }
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        // Paints and rectangles are created here rather than in the constructor because they
        // depend on the laid-out width and height.
        initPaints()
        initRects()
        canvas.drawFilter = drawFilter
        canvas.scale(scaleFactor, scaleFactor, centerX(), centerY())
        // The image oval is drawn first, so the ring is painted on top of it.
        drawBackground(canvas)

        when (loadState) {
            -1 -> drawDefaultTrack(canvas)
            STATE_LOADING -> trackPaint?.let { drawSpinner(canvas, it) }
        }
    }

    /**
     * Only restarts or cancels existing animators, so before startLoading this does nothing.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            startAnimators()
        } else {
            cancelAnimators()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes animators that were cancelled on detach.
        if (visibility == View.VISIBLE) startAnimators()
    }

    override fun onDetachedFromWindow() {
        cancelAnimators()
        super.onDetachedFromWindow()
    }

    /**
     * Shader scale, stroke width, gradient length and bounds all depend on the size, so they are
     * cleared and rebuilt on the next onDraw.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        ovalBounds = null
        arcBounds = null
        ovalPaint = null
        trackPaint = null
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Only the image paint depends on the drawable, so it alone is rebuilt.
        ovalPaint = null
        super.setImageDrawable(drawable)
    }

    private fun initPaints() {
        if (ovalPaint == null) ovalPaint = getDefaultPaint()
        if (trackPaint == null) trackPaint = getTrackDefaultPaint()
    }

    /**
     * Each rectangle is created only while it is null.
     */
    private fun initRects() {
        if (ovalBounds == null) ovalBounds = RectF(
                width * (1 - sizeRatio),
                width * (1 - sizeRatio),
                width * sizeRatio,
                height * sizeRatio)
        if (arcBounds == null) arcBounds = RectF(width * (1 - 0.9f), width * (1 - 0.9f), this.width * 0.9f, this.height * 0.9f)
    }

    private fun centerX(): Float {
        // Uses integer division, so a width of 201 gives a center of 100.
        return (width / 2).toFloat()
    }

    private fun centerY(): Float {
        return (height / 2).toFloat()
    }

    private fun createAnimators() {
        // The keyframes 0, 180 and 360 are evenly spaced, so under the linear interpolator the
        // angle grows at a constant 360 degrees per rotateDuration.
        rotateAnimator = ValueAnimator.ofFloat(0f, 180f, 360f).also {
            it.addUpdateListener { animation ->
                rotationAngle = animation.animatedValue as Float
                postInvalidate()
            }
            it.interpolator = LinearInterpolator()
            it.duration = rotateDuration.toLong()
            it.repeatCount = repeatCount
        }

        sweepAnimator = ValueAnimator.ofFloat(0f, 360f).also {
            it.interpolator = LinearInterpolator()
            it.duration = sweepDuration.toLong()
            it.repeatCount = repeatCount
            it.addUpdateListener { animation ->

                sweepProgress = if (forward) {
                    animation.animatedValue as Float
                } else {
                    (animation.animatedValue as Float) - 360
                }
                postInvalidate()
            }

            it.addListener(object : Animator.AnimatorListener{
                // Fires between cycles, so each new cycle runs in the opposite direction.
                override fun onAnimationRepeat(animation: Animator) {
                    forward = !forward
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        // The animators are started as soon as they are built, whatever the current visibility.
        startAnimators()
    }

    private fun drawBackground(canvas: Canvas) {
        ovalBounds?.let { r ->
            ovalPaint?.let { canvas.drawOval(r, it) }
        }
    }


    private fun drawSpinner(canvas: Canvas, paint: Paint) {
        // Rotating the canvas moves every arc below together, and a fixed extra offset of 12
        // degrees is added on top.
        canvas.rotate(rotationAngle, centerX(), centerY())
        canvas.rotate(12f, centerX(), centerY())
        val stepDegree = 12f

        // Backward pass. With progress -270, endAngle is 90 and a solid arc runs from 90 through
        // 360. The loop then adds dashes at 78, 66, ... 6 whose sweeps shrink from 7.8 by 0.2 each
        // step, seven in all.
        if (sweepProgress < 0) {
            val rodLength = 360f
            val endAngle = (360f + sweepProgress)
            arcBounds?.let {
                canvas.drawArc(it, endAngle, rodLength - endAngle, false, paint)
            }
            var startAngle = 360f + sweepProgress
            var sweepAngle = 8f
            while (startAngle > stepDegree) {
                sweepAngle -= 0.2f
                startAngle -= stepDegree
                arcBounds?.let {
                    canvas.drawArc(it, startAngle, sweepAngle, false, paint)
                }
            }
        } else {
            // Forward pass. This draws up to five head dashes at progress minus i*12, with sweeps
            // from 8 to 12, and stops once the offset passes progress. At progress 30 the dashes
            // sit at 30, 18 and 6.
            for (i in 0..4) {
                val startTodegree = i * stepDegree
                if (startTodegree > sweepProgress) {
                    break
                }
                arcBounds?.let {
                    canvas.drawArc(it, sweepProgress - startTodegree, (i + 8).toFloat(), false, paint)
                }
            }
            // Past 48 degrees, a solid arc fills from 0 up to progress minus 48.
            if (sweepProgress > stepDegree * 4) {
                arcBounds?.let {
                    canvas.drawArc(it, 0f, sweepProgress - stepDegree * 4, false, paint)
                }
            }

            var rodLength = 360f
            // The trailing dash width shrinks as progress grows: it is 8 at progress 0 and 4 at
            // progress 180. At progress 0 the angle bound stops the loop after 29 dashes, at 348
            // down to 12.
            var startAngle = (rodLength - sweepProgress) * 8 / 360
            var angle = 360f
            while (startAngle > 0 && angle > stepDegree) {
                startAngle -= 0.2f

                angle -= stepDegree
                arcBounds?.let {
                    canvas.drawArc(it, angle, startAngle, false, paint)
                }
            }
        }
    }

    private fun startAnimators() {
        // Safe-call operators make this a no-op until createAnimators has run.
        rotateAnimator?.start()
        sweepAnimator?.start()
    }

    private fun stopAnimators() {
        // end() jumps to the final values. Dropping the references afterwards stops visibility or
        // attach events from restarting these animators.
        rotateAnimator?.end()
        sweepAnimator?.end()
        rotateAnimator = null
        sweepAnimator = null
    }

    private fun cancelAnimators() {
        // cancel() keeps the references, so a later startAnimators restarts the same animators.
        rotateAnimator?.cancel()
        sweepAnimator?.cancel()
    }

    private fun setPaintStroke(paint: Paint) {
        paint.style = Paint.Style.STROKE
        // The stroke is 2.5% of the height: 5 px for a height of 200.
        paint.strokeWidth = this.height * 0.025f
    }


    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable's own bitmap is used directly; other drawables are rendered into a new
        // bitmap.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        // The size is kept at 1 or more because Bitmap.createBitmap rejects a zero width or
        // height.
        val intrinsicWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: maxOf(width, 1)
        val intrinsicHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: maxOf(height, 1)

        // Other drawables are rendered at their intrinsic size, or the view size when they have
        // none. RGB_565 drops alpha.
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawFilter = drawFilter
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)

        drawable.draw(canvas)
        return bitmap
    }

    private fun getDefaultPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true

        // Without a drawable the paint has no shader, so the oval is filled in the Paint default
        // color.
        val drawable = drawable ?: return paint

        val matrix = Matrix()
        val bitmap = drawableToBitmap(drawable)
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // Center-crops the bitmap. A 400x300 bitmap in a 200-wide view gets a scale of 200/300,
        // about 0.667, so its width becomes about 266.7 and it is shifted left by about 33.3 to
        // center it.
        val mBitmapSize = minOf(bitmap.width, bitmap.height)

        val scale = this.width * 1f / mBitmapSize
        matrix.setScale(scale, scale)
        if (bitmap.width > bitmap.height) {
            matrix.postTranslate(-(bitmap.width * scale - this.width) / 2, 0f)
        } else {
            matrix.postTranslate(0f, -(bitmap.height * scale - this.height) / 2)
        }
        bitmapShader.setLocalMatrix(matrix)
        paint.shader = bitmapShader

        return paint
    }

    private fun getTrackDefaultPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true


        // The gradient runs from the origin to x = width*0.9*312/360, which is 156 for a width of
        // 200.
        val start = this.width * 0.9f * 312f / 360

        paint.shader = LinearGradient(
                0f,
                0f,
                start,
                this.height * 0.025f,
                gradientStartColor,
                gradientEndColor, Shader.TileMode.CLAMP)

        setPaintStroke(paint)


        return paint
    }

    private fun drawOvalTrack(canvas: Canvas, paint: Paint) {
        // The same inset as arcBounds, but the rectangle is rebuilt on every call.
        val left = width * (1 - 0.9f)
        val top = width * (1 - 0.9f)
        val rect = RectF(left, top, this.width * 0.9f, this.height * 0.9f)
        canvas.drawOval(rect, paint)
    }

    private fun drawDefaultTrack(canvas: Canvas) {
        // A fresh paint on every draw, so a changed trackColor appears on the next frame.
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.color = trackColor
        setPaintStroke(paint)

        drawOvalTrack(canvas, paint)
    }

    /**
     * Clears no flags and sets FILTER_BITMAP_FLAG on any canvas it is applied to.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG)

    companion object {
        const val STATE_LOADING = 0
    }
}
