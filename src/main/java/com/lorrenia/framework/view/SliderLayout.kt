/*
 * Drags its content out by scrolling itself in the directions it allows, then on release either
 * slides the content fully off or snaps it back. Once movement passes the touch slop, a single
 * drag direction is chosen and stored in dragDirection. This happens in onInterceptTouchEvent when
 * a child got the touch, or in onTouchEvent otherwise. On release a Scroller animates to the
 * target through computeScroll, which tells the listener once through onSlideEnd and then resets
 * the drag state. direction is a bit mask of DRAG_ flags, and boundary is the share of the size
 * past which a slow release slides out.
 */
package com.lorrenia.framework.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.core.math.MathUtils
import com.lorrenia.quasato.framework.R

/**
 * 可以滑动的Layout
 */
class SliderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The flags are single bits so that direction can combine them: 1 and 2 are horizontal, 4 and
     * 8 are vertical.
     */
    companion object {
        const val DRAG_NONE = 0
        const val DRAG_RIGHT = 1
        const val DRAG_LEFT = 2
        const val DRAG_BOTTOM = 4
        const val DRAG_TOP = 8
    }

    /**
     * The committed direction of the current gesture, either one DRAG_ flag or DRAG_NONE.
     * computeScroll clears it after the settle animation, and so does an up or cancel seen in
     * onInterceptTouchEvent.
     */
    private var dragDirection = DRAG_NONE
    /**
     * A share of the width or height, 0.3 by default; a slow release slides out only when dragged
     * beyond it.
     */
    var boundary: Float = 0f
    /**
     * A bit mask of the allowed DRAG_ flags, DRAG_RIGHT by default.
     */
    var direction: Int = 0
    var onSliderListener: OnSliderListener? = null
    private val viewConfiguration = ViewConfiguration.get(context)
    private var velocityTracker: VelocityTracker? = null
    /**
     * False from a release until its settle animation finishes, so onSlideEnd fires once per
     * release.
     */
    private var idle = true
    private var slidingOut = false
    private val scroller: Scroller
    /**
     * The scroll offset and the raw screen position at ACTION_DOWN; raw coordinates keep the
     * view's own scrolling from changing the measured finger travel.
     */
    private val startScrollPoint = Point()
    private val touchDownPoint = PointF()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SliderLayout, defStyleAttr, 0).apply {
            // With base and pbase both 1, values such as 30% and 30%p both give 0.3.
            boundary = getFraction(R.styleable.SliderLayout_sl_boundary, 1, 1, 0.3f)
            val interpolatorRes = getResourceId(R.styleable.SliderLayout_sl_interpolator,
                android.R.interpolator.decelerate_cubic)
            scroller = Scroller(context, AnimationUtils.loadInterpolator(context, interpolatorRes))
            direction = getInt(R.styleable.SliderLayout_sl_direction,
                DRAG_RIGHT)

            recycle()
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#computeScroll()
     */
    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset moves the animation forward; while it is running the view scrolls to
        // the new point and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        } else {
            // idle is false only after a release started an animation, so the listener is called
            // once and the drag state is then reset.
            if (!idle) {
                onSliderListener?.onSlideEnd(this, dragDirection, slidingOut)
                dragDirection = DRAG_NONE
                slidingOut = false
                idle = true
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Once a direction is committed, each later move is intercepted at once, so the children
        // get ACTION_CANCEL and this view takes over the gesture.
        if (ev.action == MotionEvent.ACTION_MOVE && dragDirection != 0)
            return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startScrollPoint.set(scrollX, scrollY)
                touchDownPoint.set(ev.rawX, ev.rawY)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - touchDownPoint.x
                val dy = ev.rawY - touchDownPoint.y
                // A direction is chosen only after the straight-line travel exceeds the touch
                // slop; e.g. slop 8 with dx=6 and dy=6 gives about 8.49 and passes.
                if (Math.hypot(dx.toDouble(), dy.toDouble()) > viewConfiguration.scaledTouchSlop) {
                    var horizontalDrag = 0
                    var verticalDrag = 0
                    // direction and 3 keeps the horizontal bits. If both are set, the sign of dx
                    // picks the side; if only one is set, only that side counts. So a leftward
                    // drag with only DRAG_RIGHT allowed gives 0.
                    if ((direction and 3) == 3) {
                        horizontalDrag = if (dx > 0) DRAG_RIGHT else DRAG_LEFT
                    } else if ((direction and 3) == DRAG_RIGHT && dx > 0) {
                        horizontalDrag = DRAG_RIGHT
                    } else if ((direction and 3) == DRAG_LEFT && dx < 0) {
                        horizontalDrag = DRAG_LEFT
                    }
                    // The same rule on the vertical bits (mask 12), using dy.
                    if ((direction and 12) == 12) {
                        verticalDrag = if (dy > 0) DRAG_BOTTOM else DRAG_TOP
                    } else if ((direction and 12) == DRAG_BOTTOM && dy > 0) {
                        verticalDrag = DRAG_BOTTOM
                    } else if ((direction and 12) == DRAG_TOP && dy < 0) {
                        verticalDrag = DRAG_TOP
                    }
                    // If both axes qualify, the larger travel wins, and an exact tie clears both
                    // so no drag starts yet; e.g. dx=10 and dy=-4 keep only the horizontal drag.
                    if (horizontalDrag != 0 && verticalDrag != 0) {
                        if (Math.abs(dx) > Math.abs(dy)) {
                            verticalDrag = 0
                        } else if (Math.abs(dx) < Math.abs(dy)) {
                            horizontalDrag = 0
                        } else {
                            horizontalDrag = 0
                            verticalDrag = 0
                        }
                    }
                    dragDirection = horizontalDrag or verticalDrag
                }
            }
            MotionEvent.ACTION_UP -> dragDirection = DRAG_NONE
            MotionEvent.ACTION_CANCEL -> dragDirection = DRAG_NONE
        }

        // Returning true takes the rest of the gesture away from the children.
        return dragDirection != 0
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A single tracker gathers the whole gesture and is freed at up or cancel.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain()
        velocityTracker!!.addMovement(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startScrollPoint.set(scrollX, scrollY)
                touchDownPoint.set(ev.rawX, ev.rawY)
                // Consuming the down makes the later events of this gesture come here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The same direction choice as in onInterceptTouchEvent, for gestures that reach
                // here without being intercepted.
                if (dragDirection == DRAG_NONE) {
                    val dx = ev.rawX - touchDownPoint.x
                    val dy = ev.rawY - touchDownPoint.y
                    if (Math.hypot(dx.toDouble(), dy.toDouble()) > viewConfiguration.scaledTouchSlop) {
                        var horizontalDrag = 0
                        var verticalDrag = 0
                        if ((direction and 3) == 3) {
                            horizontalDrag = if (dx > 0) DRAG_RIGHT else DRAG_LEFT
                        } else if ((direction and 3) == DRAG_RIGHT && dx > 0) {
                            horizontalDrag = DRAG_RIGHT
                        } else if ((direction and 3) == DRAG_LEFT && dx < 0) {
                            horizontalDrag = DRAG_LEFT
                        }
                        if ((direction and 12) == 12) {
                            verticalDrag = if (dy > 0) DRAG_BOTTOM else DRAG_TOP
                        } else if ((direction and 12) == DRAG_BOTTOM && dy > 0) {
                            verticalDrag = DRAG_BOTTOM
                        } else if ((direction and 12) == DRAG_TOP && dy < 0) {
                            verticalDrag = DRAG_TOP
                        }
                        if (horizontalDrag != 0 && verticalDrag != 0) {
                            if (Math.abs(dx) > Math.abs(dy)) {
                                verticalDrag = 0
                            } else if (Math.abs(dx) < Math.abs(dy)) {
                                horizontalDrag = 0
                            } else {
                                horizontalDrag = 0
                                verticalDrag = 0
                            }
                        }
                        dragDirection = horizontalDrag or verticalDrag
                    }
                }
                when {
                    dragDirection == DRAG_RIGHT -> {
                        // The content follows the finger by scrolling the opposite way, limited to
                        // one view size; e.g. width 1000 with the finger 1300 to the right gives
                        // sliceX 1000, and moving back past the start stops there.
                        val sliceX = MathUtils.clamp(ev.rawX - touchDownPoint.x, 0f, width.toFloat())
                        scrollTo(startScrollPoint.x - sliceX.toInt(), startScrollPoint.y)
                    }
                    dragDirection == DRAG_LEFT -> {
                        // A leftward travel is limited to [-width, 0], which gives a positive
                        // scroll.
                        val sliceX = MathUtils.clamp(ev.rawX - touchDownPoint.x, -width.toFloat(), 0f)
                        scrollTo(startScrollPoint.x - sliceX.toInt(), startScrollPoint.y)
                    }
                    dragDirection == DRAG_BOTTOM -> {
                        val sliceY = MathUtils.clamp(ev.rawY - touchDownPoint.y, 0f, height.toFloat())
                        scrollTo(startScrollPoint.x, startScrollPoint.y - sliceY.toInt())
                    }
                    dragDirection == DRAG_TOP -> {
                        val sliceY = MathUtils.clamp(ev.rawY - touchDownPoint.y, -height.toFloat(), 0f)
                        scrollTo(startScrollPoint.x, startScrollPoint.y - sliceY.toInt())
                    }
                }
                return true
            }
            // Up and cancel fall through to the settle logic below; any other action, such as an
            // extra pointer, is consumed here.
            MotionEvent.ACTION_UP -> {
            }
            MotionEvent.ACTION_CANCEL -> {
            }
            else -> return true
        }
        if (dragDirection != DRAG_NONE) {
            // Velocity is in pixels per second.
            velocityTracker!!.computeCurrentVelocity(1000)
            slidingOut = false
            // The targets stay 0 unless a slide-out is chosen, so by default the content snaps
            // back to scroll 0.
            var targetX = 0
            var targetY = 0
            if (dragDirection == DRAG_RIGHT) {
                // A fast fling slides out only if it goes in the drag's direction; a fast fling
                // the other way snaps back whatever the distance. A slow release slides out past
                // the boundary; e.g. width 1000, boundary 0.3 and scrollX -400 give 400 > 300.
                if (Math.abs(velocityTracker!!.xVelocity) >= viewConfiguration.scaledMinimumFlingVelocity && Math.signum(velocityTracker!!.xVelocity) > 0) {
                    targetX = -width
                    slidingOut = true
                } else if (Math.abs(velocityTracker!!.xVelocity) < viewConfiguration.scaledMinimumFlingVelocity && -scrollX > width * boundary) {
                    targetX = -width
                    slidingOut = true
                }
            } else if (dragDirection == DRAG_LEFT) {
                if (Math.abs(velocityTracker!!.xVelocity) >= viewConfiguration.scaledMinimumFlingVelocity && Math.signum(velocityTracker!!.xVelocity) < 0) {
                    targetX = width
                    slidingOut = true
                } else if (Math.abs(velocityTracker!!.xVelocity) < viewConfiguration.scaledMinimumFlingVelocity && -scrollX < -width * boundary) {
                    targetX = width
                    slidingOut = true
                }
            } else if (dragDirection == DRAG_BOTTOM) {
                // The vertical cases mirror the horizontal ones, using height and yVelocity.
                if (Math.abs(velocityTracker!!.yVelocity) >= viewConfiguration.scaledMinimumFlingVelocity && Math.signum(velocityTracker!!.yVelocity) > 0) {
                    targetY = -height
                    slidingOut = true
                } else if (Math.abs(velocityTracker!!.yVelocity) < viewConfiguration.scaledMinimumFlingVelocity && -scrollY > height * boundary) {
                    targetY = -height
                    slidingOut = true
                }
            } else if (dragDirection == DRAG_TOP) {
                if (Math.abs(velocityTracker!!.yVelocity) >= viewConfiguration.scaledMinimumFlingVelocity && Math.signum(velocityTracker!!.yVelocity) < 0) {
                    targetY = height
                    slidingOut = true
                } else if (Math.abs(velocityTracker!!.yVelocity) < viewConfiguration.scaledMinimumFlingVelocity && -scrollY < -height * boundary) {
                    targetY = height
                    slidingOut = true
                }
            }
            // Clearing idle lets computeScroll report onSlideEnd when the animation ends.
            idle = false
            // startScroll takes distances, so each one is the target minus the current scroll.
            scroller.startScroll(scrollX, scrollY, targetX - scrollX, targetY - scrollY)
            invalidate()
        }
        // This point is reached only on up or cancel; the next down gets a fresh tracker.
        velocityTracker!!.recycle()
        velocityTracker = null
        return true
    }

    /**
     * dragDirection is the committed DRAG_ flag, and slideOut tells whether the content left the
     * view or snapped back.
     */
    interface OnSliderListener {
        fun onSlideEnd(slider: SliderLayout, dragDirection: Int, slideOut: Boolean)
    }
}
