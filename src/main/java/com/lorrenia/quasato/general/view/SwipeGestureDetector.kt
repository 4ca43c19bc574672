/*
 * Wraps a platform GestureDetector as a touch listener and forwards each gesture callback to a
 * SwipeListener, adding a direction to scrolls and flings the listener leaves unhandled. onTouch
 * feeds events to the detector, which calls back into this class. onDown keeps a copy of the down
 * event so onSwipeEnd can pair it with the final up or cancel event. A scroll's direction is fixed
 * at its first unhandled callback and held until the gesture ends.
 */
package com.lorrenia.quasato.general.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2

/**
 * SwipeGestureDetector.kt
 * Swipe手势检测器
 */

/**
 * SwipeGestureDetector
 * Swipe 手势检测
 * 是 [android.view.GestureDetector] 的增强版
 * 可以返回Swipe的方向
 */
class SwipeGestureDetector(private val context: Context,
                           private val listener: SwipeListener,
                           longPressEnabled: Boolean = false) : GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Set by onDown with a copy of the event. An up or cancel reaching onTouch before any down
     * would read it uninitialized and throw.
     */
    private lateinit var downEvent: MotionEvent
    private var _scrollDirection: Int = 0
    val scrollDirection: Int
        get() = _scrollDirection
    private val gestureDetector: GestureDetector = GestureDetector(context, this)

    init {
        gestureDetector.setIsLongpressEnabled(longPressEnabled)
        gestureDetector.setOnDoubleTapListener(this)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val result = gestureDetector.onTouchEvent(event)
        // Both up and cancel end the swipe and clear the direction, after the detector has already
        // seen the event.
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener.onSwipeEnd(downEvent, event)
                _scrollDirection = DIRECTION_NONE
            }
        }
        return result
    }

    override fun onDown(event: MotionEvent): Boolean {
        downEvent = event.let { MotionEvent.obtain(it) }
        return listener.onDown(event)
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        var r = listener.onScroll(e1, e2, distanceX, distanceY)
        if (!r) {
            // Direction is chosen once per gesture from the larger displacement since the down
            // point, and a tie counts as vertical. For example, dx 30 and dy -50 gives up, which
            // is kept even if the finger later turns.
            if (_scrollDirection == DIRECTION_NONE) {
                val x = e2.rawX - e1.rawX
                val y = e2.rawY - e1.rawY
                _scrollDirection = if (Math.abs(x) > Math.abs(y)) {
                    if (x > 0) {
                        DIRECTION_RIGHT
                    } else {
                        DIRECTION_LEFT
                    }
                } else {
                    if (y > 0) {
                        DIRECTION_DOWN
                    } else {
                        DIRECTION_UP
                    }
                }
            }
            r = listener.onSwipeScroll(_scrollDirection, e1, e2, distanceX, distanceY)
        }
        return r
    }

    public override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        var r = listener.onFling(e1, e2, velocityX, velocityY)
        if (!r) {
            val direction = flingDirection(e1, e2, velocityX, velocityY)
            r = listener.onSwipeFling(direction, e1, e2, velocityX, velocityY)
        }
        return r
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return listener.onDoubleTap(e)
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return listener.onDoubleTapEvent(e)
    }

    override fun onLongPress(e: MotionEvent) {
        listener.onLongPress(e)
    }

    override fun onShowPress(e: MotionEvent) {
        listener.onShowPress(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return listener.onSingleTapConfirmed(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return listener.onSingleTapUp(e)
    }

    private fun flingDirection(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Int {
        // Flings slower than 250 on both axes report DIRECTION_NONE to onSwipeFling.
        if (Math.abs(velocityX) < 250 && Math.abs(velocityY) < 250) return DIRECTION_NONE
        val angle = calculateAngle(e1.x, e1.y, e2.x, e2.y)
        // Up is 90 degrees here. For example, a move of dx 10 and dy -100 gives about 84 degrees,
        // so up. A boundary angle such as 45 matches the first branch checked.
        return if ((angle >= 45) && (angle <= 135)) {
            DIRECTION_UP
        } else if ((angle >= 0 && angle <= 45) || (angle >= 315 && angle <= 360)) {
            DIRECTION_RIGHT
        } else if (angle >= 225 && angle <= 315) {
            DIRECTION_DOWN
        } else {
            DIRECTION_LEFT
        }
    }

    /**
     * 两点连线的角度, 单位为度, 范围 [0, 360), 向右为0, 逆时针增加
     */
    @Suppress("SameParameterValue")
    private fun calculateAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // The y difference is taken as y1 minus y2 because screen y grows downward, which makes
        // upward motion a positive angle.
        val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()).toFloat().toDouble()
        // atan2 yields -180 to 180 degrees; adding 180 twice and taking mod 360 maps it into 0 to
        // 360. For example, -90 becomes 270.
        return ((rad + Math.PI) * 180 / Math.PI + 180) % 360
    }

    /**
     * Every callback has a default, so implementers override only what they need. onDown returns
     * true by default, so onTouch reports the down as handled and the view keeps receiving the
     * rest of the gesture.
     */
    interface SwipeListener : GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        fun onSwipeFling(direction: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
        fun onSwipeScroll(direction: Int, e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
        fun onSwipeEnd(e1: MotionEvent, e2: MotionEvent) {}

        override fun onDoubleTap(event: MotionEvent): Boolean = false

        override fun onDoubleTapEvent(event: MotionEvent): Boolean = false

        override fun onDown(event: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false

        override fun onLongPress(event: MotionEvent) {}

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

        override fun onShowPress(event: MotionEvent) {}

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean = false

        override fun onSingleTapUp(event: MotionEvent): Boolean = false
    }

    /**
     * Each direction is a distinct power of two, and this class only ever reports one of them at a
     * time.
     */
    companion object {
        const val DIRECTION_NONE = 0
        const val DIRECTION_RIGHT = 1
        const val DIRECTION_LEFT = 2
        const val DIRECTION_DOWN = 4
        const val DIRECTION_UP = 8
    }
}
