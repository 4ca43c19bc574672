/*
 * Animates text bubbles that rise along a random cubic Bézier path while fading out and growing,
 * then removes each one. Callers enqueue items from any thread, and the queue is drained on the
 * main thread. There, each bubble is built, anchored at the top start or top end edge, and started
 * with a combined move, fade and scale animation. A ValueAnimator feeds point pairs from
 * BezierEvaluator to TranslateUpdater, which writes them into the bubble's translation. The size,
 * duration and scale range are fixed private defaults.
 */
package com.lorrenia.quasato.online.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.LinkedBlockingQueue
import org.jetbrains.anko.g

/**
 * 气泡动画
 */
class BubbleView : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * isStart picks the edge the bubble is anchored to and, together with layout direction, the
     * way it drifts horizontally.
     */
    data class Item(val text: CharSequence, val textColor: Int, val isStart: Boolean)

    /**
     * Hands items from enqueue callers to the main-thread drain; an item may be taken by a drain
     * that an earlier call scheduled.
     */
    private val queue = LinkedBlockingQueue<Item>()

    /**
     * Despite the names, these two sizes set the bubble's horizontal travel and its extra vertical
     * travel, not the TextView's size.
     */
    private var bubbleWidth = dpToPx(60)
    private var bubbleHeight = dpToPx(30)
    /**
     * Milliseconds shared by all four animators, so they start and end together.
     */
    private var riseDuration = 4_000
    private var maxScale = 3f
    private var minScale = 1f

    fun enqueue(item: Item) {
        queue.put(item)
        // Each call schedules a drain, and a drain that finds the queue already emptied by an
        // earlier one simply exits.
        AndroidSchedulers.mainThread().scheduleDirect {
            while (true) {
                val item = queue.poll() ?: break
                addBubble(bubbleWidth, bubbleHeight, item)
            }
        }
    }

    private fun addBubble(width: Int, height: Int, item: Item) {

        val relativeLayoutParams = RelativeLayout.LayoutParams(g.c(), g.c())
        relativeLayoutParams.addRule(ALIGN_PARENT_TOP)
        if (item.isStart) {
            relativeLayoutParams.addRule(ALIGN_PARENT_START)
        } else {
            relativeLayoutParams.addRule(ALIGN_PARENT_END)
        }

        val bubble = TextView(context).apply {
            org.jetbrains.anko.y.f(this, item.textColor)
            gravity = Gravity.CENTER
            setTextSize(12f)
            text = item.text
        }

        val aAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f)
        aAnimator.duration = riseDuration.toLong()

        val sAnimator = ObjectAnimator.ofFloat(bubble, "scaleX", minScale, maxScale)
        sAnimator.duration = riseDuration.toLong()

        val sAnimatorY = ObjectAnimator.ofFloat(bubble, "scaleY", minScale, maxScale)
        sAnimatorY.duration = riseDuration.toLong()

        val isRTL = ResourceUtils.isLayoutRtl()
        // For an end-anchored bubble in left-to-right layout this is true, so a negative width is
        // passed and every X on the path lies between 0 and -width, moving the bubble in from the
        // right edge.
        val shouldMoveToRight = if (item.isStart) isRTL else !isRTL
        val animator = createRiseAnimator(
                bubble,
                if (shouldMoveToRight) -width else width, height + getHeight()
        )
        val set = AnimatorSet()
        set.play(animator).with(aAnimator).with(sAnimator).with(sAnimatorY)
        // The bubble is attached and started in a later main-thread task, so it is added only just
        // before its animation begins.
        AndroidSchedulers.mainThread().scheduleDirect {
            addView(bubble, relativeLayoutParams)
            set.start()
        }

    }

    private fun createRiseAnimator(child: TextView, width: Int, height: Int): ValueAnimator {
        // Starts at the middle of the horizontal travel and the full height, e.g. width 180 and
        // height 100 give (90, 100).
        val startPoint = floatArrayOf((width / 2).toFloat(), height.toFloat())

        // X stays within the middle 80% of the travel and Y in the lower half, e.g. height 100
        // gives Y in (50, 100].
        val controlPoint2 = floatArrayOf(
                (width * Math.random() * 0.8).toFloat() + (width * 0.1).toFloat(),
                (height.toDouble() - Math.random() * height.toDouble() * 0.5).toFloat()
        )
        // Y is random below the gap left by controlPoint2, e.g. height 100 and controlPoint2 Y 70
        // give Y in [0, 30).
        val controlPoint1 = floatArrayOf(
                (Math.random() * width).toFloat(), (Math.random() * (height.toFloat() - controlPoint2[1])).toFloat()
        )

        val endPoint = floatArrayOf((Math.random() * width).toFloat(), 0f)
        // controlPoint2 is passed as the evaluator's first control point and controlPoint1 as its
        // second, so the curve leaves the start heading toward controlPoint2.
        val valueAnimator = ValueAnimator.ofObject(BezierEvaluator(controlPoint2, controlPoint1), startPoint, endPoint)

        valueAnimator.duration = riseDuration.toLong()
        valueAnimator.addUpdateListener(TranslateUpdater(child))
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Removal is posted to run after the current animation callback rather than inside
                // it.
                post {
                    removeView(child)
                    child.text = ""
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        return valueAnimator
    }

    private fun dpToPx(value: Int): Int {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 60 dp at density 2.75
        // gives 165.5, which becomes 165.
        return (0.5f + value * resources.displayMetrics.density).toInt()
    }

    /**
     * Applies each Bézier point as translation, so the layout position stays fixed at the anchored
     * edge.
     */
    private class TranslateUpdater(val view: TextView) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val floats = animation.animatedValue as FloatArray
            view.translationX = floats[0]
            view.translationY = floats[1]
        }

    }


    inner class BezierEvaluator(point1: FloatArray, point2: FloatArray) : TypeEvaluator<FloatArray> {
        private val control1 = point1
        private val control2 = point2

        override fun evaluate(fraction: Float, startValue: FloatArray, endValue: FloatArray): FloatArray {
            return interpolate(fraction, startValue, endValue)
        }

        /**
         * Computes the cubic Bézier (1-t)³·P0 + 3t(1-t)²·C1 + 3t²(1-t)·C2 + t³·P3 per axis: t=0
         * returns the start and t=1 the end, with a new array for each frame.
         */
        fun interpolate(t: Float, point0: FloatArray, point3: FloatArray): FloatArray {
            val interpolatedValue = floatArrayOf(
                    point0[0] * (1 - t) * (1 - t) * (1 - t) + 3 * control1[0] * t * (1 - t) * (1 - t) + 3 * control2[0] * (1 - t) * t * t + point3[0] * t * t * t,
                    point0[1] * (1 - t) * (1 - t) * (1 - t) + 3 * control1[1] * t * (1 - t) * (1 - t) + 3 * control2[1] * (1 - t) * t * t + point3[1] * t * t * t
            )
            return interpolatedValue
        }

    }
}
