package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * AppBarLayout's behavior that stops the header's running fling as soon as the user touches it or
 * the list under it starts a new scroll, so the header does not bounce back against the finger.
 */
class FixAppBarLayoutBounceBehavior : AppBarLayout.Behavior {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            stopFling()
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        stopFling()
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    /** HeaderBehavior keeps its fling scroller private; it is stopped through reflection. */
    private fun stopFling() {
        try {
            val field = HeaderBehavior::class.java.getDeclaredField("scroller")
            field.isAccessible = true
            (field.get(this) as? OverScroller)?.abortAnimation()
        } catch (e: Exception) {
            // A material version without the field keeps its own fling.
        }
    }
}
