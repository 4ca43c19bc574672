/*
 * Stops SwipeRefreshLayout from taking over a move until the finger has gone down by at least a
 * slop distance from where it pressed. Smaller moves and upward moves are left to the children.
 * The slop comes from a styled attribute and falls back to the system touch slop.
 */
package com.lorrenia.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.quasato.framework.R

class CompatSwipeRefreshLayout @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    private var lastTouchY: Float = 0.toFloat()
    var touchSlop: Int = 0

    init {
        // 当滑动距离小于slop的时候不拦截事件
        context.obtainStyledAttributes(attrs, R.styleable.CompatSwipeRefreshLayout, 0, 0).apply {
            touchSlop = getDimensionPixelSize(R.styleable.CompatSwipeRefreshLayout_slop,
                ViewConfiguration.get(context).scaledTouchSlop)
            recycle()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> lastTouchY = ev.y

            MotionEvent.ACTION_MOVE -> {
                // lastTouchY is set only on ACTION_DOWN, so deltaY is the total travel since the
                // press; e.g. slop 16, down at y=100, move to y=110 gives 10 and is not
                // intercepted.
                val deltaY = ev.y - lastTouchY
                if (deltaY < touchSlop) {
                    // deltaY<0向上移动, deltaY>0向下移动
                    // touchSlop默认取系统的scaledTouchSlop, 判断向下移动距离是否超过touchSlop
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
