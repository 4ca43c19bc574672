/*
 * Reports how far an AppBarLayout is expanded as a progress value from 0 to 1, to a child view
 * that implements BehaviorCallback. The collapsed height is the largest minimum height among the
 * bar's children plus the tweet info view's measured height. The visible offset left over is
 * scaled against half the screen width.
 */
package com.lorrenia.quasato.newdetail.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import com.google.android.material.appbar.AppBarLayout
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R

class HeaderBehavior : CoordinatorLayout.Behavior<View> {
    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean = dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Children without the callback are ignored, and returning false tells CoordinatorLayout
        // the child did not change.
        if (child !is BehaviorCallback) return false

        val abl = dependency as AppBarLayout
        val lp = abl.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = lp.behavior as AppBarLayout.Behavior

        var collapsedHeight = 0
        for (x in 0 until abl.childCount) {
            val child = abl.getChildAt(x)
            collapsedHeight = Math.max(collapsedHeight, child.minimumHeight)
        }

        var infoHeight = 0
        val infoView = dependency.findViewById<View>(R.id.tweet_info_view)
        if (infoView != null && infoView.measuredHeight > 0) {
            infoHeight = infoView.measuredHeight
        }
        collapsedHeight += infoHeight
        val offset = abl.height - collapsedHeight + behavior.topAndBottomOffset
        // Progress is the visible offset as a fraction of half the screen width
        val totalRange = ScreenUtils.getScreenWidth() / 2
        // Dividing by 1F makes the division use floats. Example: a screen width of 1080 gives a
        // range of 540, so an offset of 270 gives 0.5, and any offset of 540 or more gives 1.
        val progress = MathUtils.clamp(offset, 0, totalRange) / 1F / totalRange
        child.onProgress(progress)

        return true
    }

    interface BehaviorCallback {
        fun onProgress(progress: Float)
    }
}
