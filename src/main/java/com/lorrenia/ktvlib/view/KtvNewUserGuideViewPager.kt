/*
 * Resizes the pager's height to fit the page being shown. animateToChild measures the child at the
 * pager's width with unbounded height, then sets that height at once the first time and otherwise
 * animates to it over 300 ms.
 */
package com.lorrenia.ktvlib.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.lorrenia.common.view.rtlviewpager.CompatibleRtlViewPager

class KtvNewUserGuideViewPager(context: Context, attrs: AttributeSet?) : CompatibleRtlViewPager(context, attrs) {

    private var currentChild: View? = null
    private var heightAnimator: ValueAnimator? = null

    fun animateToChild(childView: View) {
        if (currentChild == childView) return

        val isFirstChild = currentChild == null
        currentChild = childView

        // Ending a running animation jumps it to its final height before the new one starts from
        // the pager's measured height.
        heightAnimator?.takeIf { it.isRunning }?.end()

        val pagerWidth = measuredWidth
        val fromHeight = measuredHeight
        childView.measure(
                View.MeasureSpec.makeMeasureSpec(pagerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val toHeight = childView.measuredHeight

        if (isFirstChild) {
            setLayoutHeight(toHeight)
            return
        }

        heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight).apply {
            addUpdateListener { animation ->
                val height = animation.animatedValue as Int
                setLayoutHeight(height)
            }
            duration = 300
            start()
        }
    }

    private fun setLayoutHeight(height: Int) {
        // Reassigning layoutParams makes the view request a new layout; this expects the pager to
        // already have layout params.
        layoutParams = layoutParams.apply {
            this.height = height
        }
    }
}
