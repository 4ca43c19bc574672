/*
 * A floating ViewAnimator placed directly in a WindowManager window, which the user can drag by
 * changing that window's layout position. onInterceptTouchEvent takes over the gesture once the
 * finger passes the touch slop. onTouchEvent then shifts layoutParams x and y by the raw finger
 * delta from where the gesture began. On release with snapToEdge, the window is clamped inside the
 * margins and moved to the nearer left or right edge. The first layout, gated by isLoaded, sets
 * those margins and parks the view at the bottom-right corner.
 */
package com.lorrenia.quasato.online.view2

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ViewAnimator

import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 实现了可拖动
 *
 * 可设定自动贴边(拖动完成自到达左或右侧屏幕边缘)
 */
class DraggableAnimatorView(context: Context,
                            private val windowManager: WindowManager,
                            private val draggable: Boolean,
                            private val snapToEdge: Boolean
) : ViewAnimator(context, null) {

    private var isDragging: Boolean = false
    private var isLoaded = false
    private val viewConfig: ViewConfiguration = ViewConfiguration.get(context)
    private val startLayoutPos: Point = Point()
    private val touchDownPos: PointF = PointF()
    private val margins: Rect = Rect()

    fun setLoaded(loaded: Boolean) {
        isLoaded = loaded
    }

    /**
     * The view must be added through a WindowManager with WindowManager.LayoutParams; any other
     * params, or none, make this cast throw.
     */
    override fun getLayoutParams(): WindowManager.LayoutParams {
        return super.getLayoutParams() as WindowManager.LayoutParams
    }

    /**
     * Start positions are recorded here as well as in onTouchEvent because a DOWN taken by a child
     * never reaches this view's onTouchEvent. Returning true once dragging steals the rest of the
     * gesture from children, which then receive ACTION_CANCEL.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
            return true
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                layoutParams.apply {
                    startLayoutPos.set(x, y)
                }
                touchDownPos.set(ev.rawX, ev.rawY)
            }
            MotionEvent.ACTION_UP -> {
                isDragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Straight-line distance from the press point in screen pixels; a drag starts only
                // when draggable is set and this exceeds the platform touch slop.
                val d = Math.hypot(
                        (ev.rawX - touchDownPos.x).toDouble(),
                        (ev.rawY - touchDownPos.y).toDouble()
                )
                if (draggable && d > viewConfig.scaledTouchSlop) {
                    isDragging = true
                }
            }
        }

        return isDragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!draggable) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                layoutParams.apply {
                    // Raw screen coordinates are used because the window moves under the finger,
                    // so view-local coordinates would shift with each update.
                    x = (ev.rawX - touchDownPos.x + startLayoutPos.x).toInt()
                    y = (ev.rawY - touchDownPos.y + startLayoutPos.y).toInt()
                }
                windowManager.updateViewLayout(this@DraggableAnimatorView, layoutParams)
            }
            MotionEvent.ACTION_DOWN -> {
                layoutParams.apply {
                    startLayoutPos.set(x, y)
                }
                touchDownPos.set(ev.rawX, ev.rawY)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                if (snapToEdge) {
                    // The vertical clamp is what keeps the window between the top and bottom
                    // margins; horizontally, the snap below sets x anyway.
                    if (layoutParams.x < margins.left) {
                        layoutParams.x = margins.left
                    } else if (layoutParams.x > DeviceUtils2.getScreenWidth() - width - margins.right) {
                        layoutParams.x = DeviceUtils2.getScreenWidth() - width - margins.right
                    }

                    if (layoutParams.y < margins.top) {
                        layoutParams.y = margins.top
                    } else if (layoutParams.y > DeviceUtils2.getScreenHeight() - height - margins.bottom) {
                        layoutParams.y =
                                DeviceUtils2.getScreenHeight() - height - margins.bottom
                    }

                    // Example: screen width 1080, view width 200, side margins 30 and x 300 give
                    // left1 300 and right 550, so the view snaps to x 30. On a tie the left branch
                    // matches first.
                    val left1 = layoutParams.x
                    val right = DeviceUtils2.getScreenWidth() - (layoutParams.x + width + margins.right)
                    // 贴到距离较近的一侧边缘
                    when(intArrayOf(left1, right).min()){
                        left1 -> {
                            layoutParams.x = margins.left
                        }
                        right -> {
                            layoutParams.x =
                                    DeviceUtils2.getScreenWidth() - width - margins.right
                        }
                        else -> {
                        }
                    }
                    windowManager.updateViewLayout(this@DraggableAnimatorView, layoutParams)
                }
            }
        }

        // Consuming every event keeps this view receiving the gesture through UP.
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // margins stay zero until this first layout. It runs once width and height are known;
        // setLoaded(false) makes the next layout place the view at the bottom-right again.
        if (!isLoaded) {
            margins.apply {
                left = ResourceUtils.dpToPx(12)
                right = left
                top = ResourceUtils.dpToPx(48)
                bottom = ResourceUtils.dpToPx(50)
            }
            layoutParams.x = DeviceUtils2.getScreenWidth() - width - margins.right
            layoutParams.y = DeviceUtils2.getScreenHeight() - height - margins.bottom
            isLoaded = true
            windowManager.updateViewLayout(this, layoutParams)
        }
    }
}
