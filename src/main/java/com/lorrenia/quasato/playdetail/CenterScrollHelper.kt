/*
 * Tracks which child of a vertical RecyclerView has its start edge nearest the list's padded
 * start, and reports that child to registered listeners. It can also scroll a chosen adapter
 * position onto that edge. setRecyclerView must run first: it attaches the inner scroll listener
 * and builds verticalHelper, which the scroll callbacks, findCenterView and CenterSmoothScroller
 * all read. Each scroll-state change and each scroll finds that child and passes its adapter
 * position on to every ScrollListener; scrolls also pass its offset and fraction.
 */
package com.lorrenia.quasato.playdetail

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class CenterScrollHelper {

    val listeners = ArrayList<ScrollListener>()

    private var recyclerView: RecyclerView? = null

    private lateinit var verticalHelper: OrientationHelper

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Last state seen by onScrollStateChanged, also passed along with scroll events; it starts
        // at 0, the idle state.
        private var scrollState = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState
            val centerView = findCenterView()
            // Listeners hear nothing while the list has no children.
            if (centerView != null) {
                val position = recyclerView.getChildAdapterPosition(centerView)
                for (listener in listeners) {
                    listener.onScrollStateChanged2(recyclerView, verticalHelper, scrollState, position)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val centerView = findCenterView()
            if (centerView != null) {
                val position = recyclerView.getChildAdapterPosition(centerView)
                // Signed offset of the center child's start edge from the list's start after padding; for
                // a start of 500 and a child start of 420 it is 80.
                val dis = verticalHelper.startAfterPadding - verticalHelper.getDecoratedStart(centerView)
                // The fraction of the child's height that the offset covers, with the sign
                // dropped; an offset of 80 on a 200-pixel child gives 0.4.
                val progress = Math.abs(dis.toFloat() / verticalHelper.getDecoratedMeasurement(centerView))
                for (listener in listeners) {
                    listener.onScrolled2(recyclerView, verticalHelper, scrollState, dis, progress, position)
                }
            }
        }
    }

    fun setRecyclerView(rv: RecyclerView?) {
        // Returning early for the same view keeps the listener from being added twice; passing
        // null only detaches.
        if (recyclerView == rv) {
            return
        }
        // The listener is removed from the previous view first so it stops receiving its scroll events.
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = rv
        rv?.addOnScrollListener(scrollListener)
        // The helper is built from whatever layout manager is set at this moment, so one set later
        // is not seen.
        rv?.apply { verticalHelper = OrientationHelper.createVerticalHelper(layoutManager) }
    }

    fun addListener(listener: ScrollListener) {
        listeners += listener
    }

    /**
     * Positions outside 0 until itemCount are ignored, and a non-smooth request still goes through
     * CenterSmoothScroller with a 1 ms action.
     */
    fun scrollToPosition(position: Int, smooth: Boolean) {
        recyclerView?.layoutManager?.let { manager ->
            if (position < 0 || position >= manager.itemCount) {
                return@let
            }
            createSmoothScroller(smooth)?.apply {
                targetPosition = position
                manager.startSmoothScroll(this)
            }
        }
    }

    private fun createSmoothScroller(smooth: Boolean): RecyclerView.SmoothScroller? {
        // Without a ScrollVectorProvider no scroller is made and scrollToPosition does nothing.
        if (recyclerView?.layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return CenterSmoothScroller(recyclerView?.context, this, smooth)
        }
        return null
    }

    /**
     * Returns the child whose decorated start is closest to startAfterPadding; with a start of 0
     * and children at -120 and 80, the deltas are 120 and 80, so the second child wins. On a tie
     * the lower child index is kept, because the comparison is strict. Returns null when there is
     * no view, no layout manager or no children.
     */
    fun findCenterView(): View? {
        var result: View? = null
        recyclerView?.layoutManager?.run {
            val count = childCount
            if (count == 0) {
                return null
            }
            val center = verticalHelper.startAfterPadding
            var min = Int.MAX_VALUE
            var child: View?
            for (i in 0..count - 1) {
                child = getChildAt(i)
                val absDelta = Math.abs(verticalHelper.getDecoratedStart(child) - center)
                if (absDelta < min) {
                    result = child
                    min = absDelta
                }
            }
        }
        return result
    }

    fun getCenterPosition(): Int {
        // Returns -1 when there is no center child.
        return findCenterView()?.let { recyclerView?.getChildAdapterPosition(it) } ?: -1
    }

    interface ScrollListener {

        fun onScrollStateChanged2(recyclerView: RecyclerView, helper: OrientationHelper, scrollState: Int, position: Int)

        /**
         * distance is the signed offset of the center child and progress is its fraction of that
         * child's height, both from onScrolled.
         */
        fun onScrolled2(recyclerView: RecyclerView, helper: OrientationHelper, scrollState: Int, distance: Int, progress: Float, position: Int)
    }

    companion object

    class CenterSmoothScroller(
            context: Context?,
            private val helper: CenterScrollHelper,
            private val smooth: Boolean
    ) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel; at densityDpi 480 this is 0.0625.
            return 30F / displayMetrics.densityDpi
        }

        override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
            if (helper.recyclerView != null) {
                // A positive value means the target sits below the padded start, and scrolling by
                // it lines the two up.
                val dis = helper.verticalHelper.getDecoratedStart(targetView) - helper.verticalHelper.startAfterPadding
                val time: Int = if (smooth) {
                    calculateTimeForDeceleration(Math.abs(dis))
                } else {
                    1 // near-instant jump when not smooth
                }
                // The action is only updated for a positive duration.
                if (time > 0) {
                    action.update(0, dis, time, mDecelerateInterpolator)
                }
            }
        }
    }
}
