package com.lorrenia.photoalbum.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * The preview's zoomable picture: pinch or double tap to zoom, drag to move a zoomed picture;
 * a single tap and a sideways fling of the unzoomed picture are reported to their listeners.
 */
open class ImageViewTouch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageViewTouchBase(context, attrs, defStyle) {

    fun interface SingleTapListener {
        fun onSingleTap()
    }

    fun interface SwipeListener {
        /** isLeft: the finger moved to the left. */
        fun onSwipe(isLeft: Boolean)
    }

    private var singleTapListener: SingleTapListener? = null
    private var swipeListener: SwipeListener? = null
    private var scrollEnabled = true

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(getScale() * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            singleTapListener?.onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap zooms in twice over, and from a zoomed picture back to the fitted size.
            zoomTo(if (getScale() > 1f) 1f else 2f, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrollEnabled || getScale() <= 1f) return false
            scrollBy(-distanceX, -distanceY)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null || getScale() > 1f) return false
            val dx = e2.x - e1.x
            if (Math.abs(dx) > Math.abs(e2.y - e1.y)) {
                swipeListener?.onSwipe(dx < 0)
                return true
            }
            return false
        }
    })

    fun setSingleTapListener(listener: SingleTapListener?) {
        singleTapListener = listener
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        // A zoomed picture keeps its touches from the pager around it.
        if (getScale() > 1f) parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }
}
