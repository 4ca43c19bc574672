/*
 * A FrameLayout base for a draggable floating view: subclasses supply a magnet view, which is
 * moved by layout offsets and by a ViewDragHelper, and a content view, whose screen bounds decide
 * which touches start a drag. onInterceptTouchEvent hands touches inside the content view to the
 * helper and sets touchingMagnet, so onTouchEvent keeps feeding the rest of the gesture to the
 * helper and detects clicks on ACTION_UP. While dragging, the callbacks clamp the child inside
 * padding plus a 10dp margin, store lastX/lastY and slide in an inflated delete icon. Moving above
 * deleteTop vibrates once and highlights the icon. On release the child snaps to the nearer side
 * and settles through computeScroll, or, inside the delete zone, onHide is reported instead.
 * FloatViewListener receives show, detach, click, drag, release, collapse and hide events.
 */
package com.lorrenia.common.view.floating

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.customview.widget.ViewDragHelper
import com.lorrenia.common.R
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.playmanager.ui.floatview.FloatViewListener
import kotlin.math.abs

//悬浮窗基类

abstract class FloatView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Resting position of the magnet view, applied as layout offsets in onLayout and updated only
     * when a drag ends outside the delete zone.
     */
    private var currentX = 0
    private var currentY: Int
    /**
     * Latest clamped position from the drag callbacks, read on release to pick a side and a
     * resting top.
     */
    private var lastX = 0
    private var lastY = 0
    private var downX = 0f
    private var downY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    private var downTime = 0L
    private val touchSlop: Int //判断是否是点击的触发距离
    private lateinit var mDragHelper: ViewDragHelper//拖拽帮助对象
    private var touchingMagnet: Boolean = false//是否按住了悬浮窗
    private var listener: FloatViewListener? = null//回调事件
    private val margin: Int //边际
    private var deleteIcon: ImageView? = null
    /**
     * Vertical bound of the delete zone: a dragged child whose top is above this value is treated
     * as over the delete icon.
     */
    private var deleteTop: Float = 0f
    /**
     * Set on entering the delete zone so the vibration fires once per entry, and cleared on
     * leaving it or on release.
     */
    private var inDeleteZone: Boolean = false
    private var vibrator: Vibrator? = null

    fun setMagnetViewListener(viewListener: FloatViewListener?) {
        this.listener = viewListener
    }


    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        currentY = DeviceUtils2.getScreenWidth()
        margin = DimenUtils.dpToPx(10f)
        vibrator = App.INSTANCE.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        initDragHelper()
    }

    private fun initDragHelper() {
        mDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {

            // Any child under the pointer may be captured; which touches reach the helper at all
            // is limited by onInterceptTouchEvent.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                Log.d(
                    "FloatingManagerView",
                    "tryCaptureView, child=$child, left=${child.left}; top=${child.top}"
                )
                return true
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                Log.d("FloatingManagerView", "left=$left; dx=$dx")
                // A move of more than 3 px on either axis counts as a drag, so onDragStart can be
                // reported on many moves; animateDeleteIn returns early once the icon is visible.
                if (abs(dx) > 3) {
                    listener?.onDragStart(this@FloatView)
                    animateDeleteIn()
                }
                // Example: width 1080, child 150, no padding, margin 30 gives min 30 and max 900,
                // so a requested left of 950 becomes 900.
                val min = paddingLeft + margin
                val max = width - child.width - paddingRight - margin
                val newLeft = left.coerceAtLeast(min).coerceAtMost(max)
                lastX = newLeft
                return newLeft
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                Log.d("FloatingManagerView", "top=$top; dy=$dy")
                if (abs(dy) > 3) {
                    listener?.onDragStart(this@FloatView)
                    animateDeleteIn()
                }
                val min = paddingTop + margin
                val max = height - child.height - paddingBottom - margin
                val newTop = top.coerceAtLeast(min).coerceAtMost(max)
                lastY = newTop
                Log.d("FloatingManagerView", "newTop=$newTop; deleteTop=$deleteTop")
                if (newTop < deleteTop) {
                    vibrator?.apply {
                        // Vibrates only on the transition into the zone, not on every move inside
                        // it.
                        if (hasVibrator() && !inDeleteZone){
                            // VibrationEffect needs API 26; older devices use the millisecond
                            // overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))//for API >= 26
                            } else {
                                vibrate(50)
                            }
                            inDeleteZone = true
                        }
                    }
                    deleteIcon?.setImageResource(R.drawable.common_icon_shoot_deleted)
                    deleteIcon?.setBackgroundColor(ResourceUtils.getColor(R.color.c_FFFF4A26))
                } else {
                    inDeleteZone = false
                    deleteIcon?.setImageResource(R.drawable.common_icon_shoot_delete)
                    deleteIcon?.setBackgroundColor(ResourceUtils.getColor(R.color.c_CCFF4A26))
                }
                return newTop
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                Log.d("FloatingManagerView", "onViewReleased, xvel=$xvel; yvel=$yvel")
                // Compares the child's centre with the container's centre. Example: width 1080,
                // child 150, lastX 400 gives 475 < 540, so it snaps left; lastX 500 gives 575, so
                // it snaps right.
                val halfX = (releasedChild.width / 2 + lastX < width / 2)
                val min = paddingLeft + margin
                val max = width - releasedChild.width - paddingRight - margin
                lastX = if (halfX) min else max//根据位置吸附到左侧或右侧
                // Released over the delete zone: the position is not saved and nothing settles;
                // the listener is told the view was dropped (onHide) instead.
                if (lastY < deleteTop) {
                    deleteIcon?.visibility = View.INVISIBLE
                    onDragStateChanged(true)
                } else {
                    // Saving here lets a later onLayout restore the view where it last settled.
                    currentY = lastY//记录当前控件位置
                    currentX = lastX
                    // Starts a settle animation that computeScroll advances frame by frame.
                    mDragHelper.settleCapturedViewAt(currentX, currentY)
                }
                deleteIcon?.setImageResource(R.drawable.common_icon_shoot_delete)
                inDeleteZone = false
                animateDeleteOut()
                postInvalidateOnAnimation()//请求刷新
            }
        })

        // Inflating with this as root adds the delete icon layout as a child of this frame.
        inflate(context, R.layout.common_floating_delete, this)
        deleteIcon = findViewById(R.id.ll_delete)
        deleteIcon?.let {
            // Read during construction, before any layout pass, from the icon's y and its
            // layout-params height.
            deleteTop = it.y + it.layoutParams.height
        }
    }

    /**
     * Plays the exit animation only when the icon is visible; the delayed hide after 260 ms leaves
     * it invisible either way. When a drop lands in the delete zone, the icon is already
     * invisible, so no animation plays.
     */
    private fun animateDeleteOut() {
        if (deleteIcon?.visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.translate_up_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    deleteIcon?.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            deleteIcon?.startAnimation(animation)
        }
        deleteIcon?.postDelayed({
            deleteIcon?.visibility = View.INVISIBLE
        }, 260)
    }

    private fun animateDeleteIn() {
        if (deleteIcon?.visibility == View.VISIBLE) {
            return
        }
        // Visibility is set in onAnimationStart, so the icon shows only once the slide-in begins.
        val animation = AnimationUtils.loadAnimation(context, R.anim.translate_down_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                deleteIcon?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
        deleteIcon?.startAnimation(animation)
    }


    override fun computeScroll() {
        super.computeScroll()
        // Keeps requesting frames while the helper still has distance to settle.
        if (mDragHelper.continueSettling(true))
            postInvalidateOnAnimation()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // super.onLayout places the children first, then the magnet view is shifted by the saved
        // offsets.
        getMagnetView()?.apply {
            // Snaps to the right when the content centre passes a third of the screen width.
            // Example: screen 1080, content 150, currentX 300 gives 375 > 360, so it goes right;
            // currentX 0 gives 75, so it goes left.
            currentX =
                    if (currentX + (getContentView()?.width ?: 0) / 2 > DeviceUtils2.getScreenWidth() / 3) {
                        this@FloatView.width - this.width - this@FloatView.paddingRight - margin
                    } else {
                        this@FloatView.paddingLeft + margin
                    }
            this.offsetLeftAndRight(currentX)
            this.offsetTopAndBottom(currentY)
            // Syncs the drag position with the laid-out one so a release without movement still
            // has valid values.
            lastX = currentX
            lastY = currentY
        }
    }

    //拦截消息的分发
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        //只拦截悬浮控件的触摸
        getContentView()?.apply {
            val locationArray = IntArray(2)
            this.getLocationOnScreen(locationArray)
            val parentLeft = locationArray[0]
            val parentTop = locationArray[1]
            val parentBottom = parentTop + this.height
            val parentRight = parentLeft + this.width
            val rawX = ev.rawX
            val rawY = ev.rawY
            // Raw screen coordinates with strict bounds, so a touch exactly on an edge is treated
            // as outside.
            if (rawY > parentTop && rawY < parentBottom
                && rawX > parentLeft && rawX < parentRight
            ) {
                touchingMagnet = true
                return mDragHelper.shouldInterceptTouchEvent(ev)
            }
        }
        // Touches outside the content view are never intercepted; if they also fall outside the
        // magnet view, onCollapse is reported.
        touchingMagnet = false
        getMagnetView()?.let {
            val locationArray = IntArray(2)
            it.getLocationOnScreen(locationArray)
            val parentLeft = locationArray[0]
            val parentTop = locationArray[1]
            val parentBottom = parentTop + it.height
            val parentRight = parentLeft + it.width
            val rawX = ev.rawX
            val rawY = ev.rawY
            if (rawY > parentTop && rawY < parentBottom
                && rawX > parentLeft && rawX < parentRight
            ) {

            } else {
                listener?.onCollapse(this@FloatView)
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recordDownPosition(event)
            }
            MotionEvent.ACTION_UP -> {
                // Runs on every ACTION_UP that reaches here, whether or not the touch began on the
                // magnet.
                if (isClick(event)) {
                    notifyClick()
                } else {
                    listener?.onRelease(this@FloatView)
                }
            }
        }
        try {
            // Returning true only for magnet touches keeps the rest of that gesture coming here.
            // If processTouchEvent throws, the exception is printed and false is returned.
            if (touchingMagnet) {
                mDragHelper.processTouchEvent(event)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    abstract fun getMagnetView(): View?

    abstract fun getContentView(): View?

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Hides the icon before onShow, so each attach starts without the delete zone shown.
        deleteIcon?.visibility = View.INVISIBLE
        this.listener?.onShow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.listener?.onDetach(this)
    }

    private fun notifyClick() {
        listener?.onClick(this)
    }

    private fun isClick(event: MotionEvent): Boolean {
        // Example: with touchSlop 24, a down at (100,100) and an up at (104,103) 120 ms later is a
        // click; the same up after 150 ms is a release.
        return ((System.currentTimeMillis() - downTime) < 150) &&
                abs(event.x - downX) < touchSlop &&
                abs(event.y - downY) < touchSlop
    }

    private fun recordDownPosition(event: MotionEvent) {
        downX = event.x
        downY = event.y
        downRawX = event.rawX
        downRawY = event.rawY
        downTime = System.currentTimeMillis()
    }

    /**
     * Forwards to onHide; the drop handler passes true when the view is released in the delete
     * zone.
     */
    fun onDragStateChanged(highlight: Boolean) {
        listener?.onHide(this, highlight)
    }

    fun notifyDragEnd() {
        listener?.onDragEnd(this)
    }

}
