/*
 * A two-part experience bar that stacks a cost segment as primary progress under a combined
 * free-plus-cost segment as secondary progress, then animates an exp gain on top. updateProgress
 * stores the figures, clamps the gain and sets the bar at once. After layout it starts a sweeping
 * light and a counting animation together through playLight. onMeasure sizes the light container
 * by the same ratio, the attach flag gates the posted start, and detaching cancels both animators.
 * The listener from setOnAddEndListener runs when the count reaches the gain.
 */
package com.lorrenia.quasato.familylib.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.familylib.R
import kotlin.math.min

class TaskExpProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val pbProgress: ProgressBar

    private val ercLight: EnhancedRelativeLayout
    private val vLight: View

    private var valueAnimator: ValueAnimator? = null
    private var translateAnimator: ObjectAnimator? = null

    /**
     * Sample figures that stand until updateProgress replaces them; onMeasure reads them on every
     * pass.
     */
    var startFreeExp = 100
    var startCostExp = 100
    var maxFreeExp = 120
    var maxCostExp = 120
    /**
     * A value of 1 sends the gain to the cost part; any other value sends it to the free part.
     */
    var type = 0
    var addExp = 20
    /**
     * Set only while the view is in a window; the posted start checks it.
     */
    private var attached: Boolean = false

    private var onAddEndListener: Runnable? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_task_exp_progress, this, true)
        pbProgress = view.findViewById(R.id.pb_progress)
        ercLight = view.findViewById(R.id.erl_light)
        vLight = view.findViewById(R.id.v_light)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        cancelAnimators()
    }


    fun updateProgress(startFree: Int, startCost: Int, maxFree: Int, maxCost: Int, add: Int, type: Int) {
        this.startFreeExp = startFree
        this.startCostExp = startCost
        this.maxFreeExp = maxFree
        this.maxCostExp = maxCost
        this.type = type
        // The added exp never goes past the maximum of the part it is added to
        this.addExp = if (type == 1) min(add, maxCost - startCost) else min(add, maxFree - startFree)

        this.pbProgress.max = maxFree + maxCost
        this.pbProgress.progress = startCost
        // Secondary progress covers free and cost together, so the free part shows as the stretch
        // beyond the cost part.
        this.pbProgress.secondaryProgress = startFree + startCost

        // Posted so the bar has its laid-out width; the target is width times reached exp over the
        // total, multiplied before dividing, e.g. width 300 with 100+100+20 of 240 gives 66000/240
        // = 275.
        post {
            // Only detaching cancels the animators, so none are started on a detached view.
            if (!attached) return@post
            // Guards the division below against a zero or negative total.
            if (maxFree + maxCost <= 0) return@post
            // The sweep runs the other way in right-to-left layouts
            playLight(vLight, 0, pbProgress.width * (startFree + startCost + addExp) / (maxFree + maxCost) * if (ResourceUtils.isLayoutRtl()) -1 else 1)
        }
    }

    fun setOnAddEndListener(listener: Runnable) {
        onAddEndListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (maxFreeExp + maxCostExp > 0) {
            // Same integer ratio as the posted sweep, so the light area ends where the gain ends.
            ercLight.layoutParams.width = pbProgress.measuredWidth * (startFreeExp + startCostExp + addExp) / (maxFreeExp + maxCostExp)
        }
    }

    /**
     * The sweep moves the light view in three runs (repeatCount 2) of 1000 ms each after a 300 ms
     * delay, while the count animation starts at once; cancelling first keeps repeated calls from
     * stacking animations.
     */
    private fun playLight(view: View, fromTranslationX: Int, toTranslationX: Int) {
        ercLight.layoutParams.width = toTranslationX
        cancelAnimators()
        translateAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromTranslationX.toFloat(), toTranslationX.toFloat()).apply {
            repeatCount = 2
            repeatMode = ValueAnimator.RESTART
            duration = 1000
            startDelay = 300
            start()
        }
        startAddExpAnimation(pbProgress)
        // A cancel leaves the light view's visibility as it was, since cancelAnimators strips
        // these listeners before cancelling.
        translateAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }

        })
    }


    /**
     * Counts from 0 to addExp over 1000 ms; a gain of 0 starts nothing, so the end listener never
     * runs then.
     */
    private fun startAddExpAnimation(progress: ProgressBar) {
        val variationRange: Int = addExp
        if (variationRange == 0) return

        valueAnimator = ValueAnimator.ofInt(0, variationRange)
            .setDuration(1000)

        valueAnimator?.addUpdateListener { animation ->
            if (type == 1) {
                progress.progress = (animation.animatedValue as Int + startCostExp)
            }
            progress.secondaryProgress = (animation.animatedValue as Int + startCostExp + startFreeExp)
            // Reaching the final value marks the end of the gain.
            if (animation.animatedValue == addExp) {
                onAddEndListener?.run()
            }

        }
        valueAnimator?.start()
    }

    private fun cancelAnimators() {
        // Removed before cancel so the old sweep's end callback cannot hide the light view that a
        // new sweep is about to show.
        translateAnimator?.removeAllListeners()
        translateAnimator?.cancel()
        valueAnimator?.removeAllListeners()
        valueAnimator?.cancel()
    }
}
