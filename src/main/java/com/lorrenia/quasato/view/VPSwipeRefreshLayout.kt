/*
 * SwipeRefreshLayout that stops intercepting once a gesture turns mainly horizontal, so a
 * horizontally scrolling child gets the swipe instead of the pull-to-refresh. The DOWN position is
 * stored in downX and downY, and each MOVE compares distances against the system touch slop.
 * isDragging holds the horizontal decision until UP or CANCEL clears it.
 */
package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * ViewPager 下拉刷新
 */
class VPSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SwipeRefreshLayout(context, attrs) {

    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    private var touchSlop: Int = 0
    private var isDragging: Boolean = false

    init {
        // Scaled touch slop is the device's distance in pixels before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val y2 = ev.y
                downX = ev.x
                downY = y2
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the gesture is judged horizontal, later moves are never intercepted for the
                // rest of it.
                if (isDragging) return false
                val newX = ev.x
                val newY = ev.y
                val dx = Math.abs(newX - downX)
                val dy = Math.abs(newY - downY)
                // 横向滑动不拦截，交给子 view 处理
                if (dx > touchSlop && dx > dy) {
                    isDragging = true
                    return false
                }
            }

            MotionEvent.ACTION_UP -> {
                isDragging = false
            }

            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
            }
        }
        // Down, vertical and short moves, up and cancel all reach the base class, which decides
        // whether to start a refresh.
        return super.onInterceptTouchEvent(ev)
    }
}
