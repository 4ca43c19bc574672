/*
 * Moves the child view vertically to follow an AppBarLayout it depends on. Each time the bar
 * moves, the child is pushed down by how far the bar is expanded past its collapsed height, less
 * the tweet info view's height, clamped to the child's own height. An optional Filter can turn
 * this off, which resets the translation to zero.
 */
package com.lorrenia.quasato.newdetail.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import com.google.android.material.appbar.AppBarLayout
import com.lorrenia.quasato.R

class ActionBehavior : CoordinatorLayout.Behavior<View> {

    /**
     * When this is set and matches returns false, the child is left untranslated; when it is null,
     * the translation always applies.
     */
    var lookup: Filter? = null

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean = dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val abl = dependency as AppBarLayout
        val lp = abl.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = lp.behavior as AppBarLayout.Behavior
        val infoView = dependency.findViewById<View>(R.id.tweet_info_view)
        val infoHeight = if ((infoView != null) && infoView.measuredHeight > 0) infoView.measuredHeight else 0
        if (lookup != null && !lookup!!.matches(parent, child, dependency)) {
            child.translationY = 0F
        } else {
            var collapsedHeight = 0
            for (index in 0 until abl.childCount) {
                val view = abl.getChildAt(index)
                collapsedHeight = Math.max(collapsedHeight, view.minimumHeight)
            }
            // Example: bar height 800, collapsed height 200, bar offset -300 and info height 100
            // give 200, which clamps to 150 for a child that is 150 high.
            val offset = abl.height - collapsedHeight + behavior.topAndBottomOffset - infoHeight
            val translationY = MathUtils.clamp(offset, 0, child.height)
            child.translationY = translationY.toFloat()
        }
        return true
    }

    interface Filter {
        fun matches(parent: CoordinatorLayout, child: View, dependency: View): Boolean
    }
}
