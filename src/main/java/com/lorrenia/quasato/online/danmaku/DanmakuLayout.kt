package com.lorrenia.quasato.online.danmaku

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import java.util.LinkedList

/**
 * The strip over a room where announcements fly past: each enqueued view enters at the end edge
 * and crosses to leave at the start, one after another, at a fixed speed.
 */
class DanmakuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val queue = LinkedList<View>()
    private var running: ValueAnimator? = null

    /** Adds a view to the queue; it flies as soon as the ones before it have. */
    fun enqueueView(view: View) {
        queue.add(view)
        if (running == null) post { playNext() }
    }

    /** Stops what flies now and drops what waits. */
    fun resetTracks() {
        queue.clear()
        running?.cancel()
        running = null
        removeAllViews()
    }

    private fun playNext() {
        if (running != null) return
        val view = queue.poll() ?: return
        addView(view, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val from = width.toFloat()
        val to = -view.measuredWidth.toFloat()
        val distance = from - to
        // About a fifth of the strip per second, so a long view takes longer to cross.
        val duration = (distance / Math.max(width, 1) * 5000).toLong()
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        running = ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener { view.translationX = if (rtl) -(it.animatedValue as Float) else it.animatedValue as Float }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(view)
                    if (running === animation) {
                        running = null
                        playNext()
                    }
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        resetTracks()
        super.onDetachedFromWindow()
    }
}
