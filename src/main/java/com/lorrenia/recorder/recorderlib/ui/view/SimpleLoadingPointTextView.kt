/*
 * Shows a loading message followed by an animated run of one to three dots. setLoadingText sets
 * the message and widens the view to fit the three-dot form so its width stays fixed. It then
 * starts a ValueAnimator that repeats each second and whose updates rewrite the text. Any
 * visibility other than VISIBLE removes the update listeners and cancels the animator.
 */
package com.lorrenia.recorder.recorderlib.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R

class SimpleLoadingPointTextView : TextView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var loadingText: String? = null
    /**
     * All three frames are padded to the same length with spaces.
     */
    private val dots = arrayOf(".    ", ". .  ", ". . .")
    private var animator: ValueAnimator? = null

    private fun startLoadingAnimation() {
        if (animator == null) {
            // The animator is created once and reused; its range 0..3 can reach dots.size, and the
            // modulo below maps 3 back to the first frame.
            animator = ValueAnimator.ofInt(0, dots.size).setDuration(1000)
        }
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.addUpdateListener {
            val value = it.animatedValue as Int
            text = ResourceUtils.getFormattedString(R.string.recorderlib_loading_text, loadingText, dots[value % dots.size])
        }
        animator?.start()
    }

    fun setLoadingText(txt: String) {
        loadingText = txt
        text = ResourceUtils.getFormattedString(R.string.recorderlib_loading_text, loadingText, dots[0])
        val bounds = Rect()
        // Width is taken from the three-dot form plus 10dp; layoutParams must already be set when
        // this is called.
        val longestText = ResourceUtils.getFormattedString(R.string.recorderlib_loading_text, loadingText, dots[2])
        paint.getTextBounds(longestText, 0, longestText.length, bounds)
        layoutParams.width = bounds.width() + ResourceUtils.dpToPx(10)
        startLoadingAnimation()
    }


    override fun setVisibility(visibility: Int) {
        // Showing the view again does not restart the dots; only setLoadingText starts them.
        if (visibility != View.VISIBLE) {
            animator?.removeAllUpdateListeners()
            animator?.cancel()
            clearAnimation()
        }
        super.setVisibility(visibility)
    }
}
