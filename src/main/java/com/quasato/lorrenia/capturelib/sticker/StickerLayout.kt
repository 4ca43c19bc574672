package com.quasato.lorrenia.capturelib.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Lays stickers over a cover: each child sits centred on its LayoutParams' (posX, posY). A touch
 * activates the sticker under it (outlined with its StickerQuad); dragging moves it, two fingers
 * scale and rotate it, and a tap on the active sticker goes to onMutualListener.
 */
class StickerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface OnActivatedTapListener {
        /** True when the tap was handled. */
        fun onActivatedTap(parent: StickerLayout, child: View): Boolean
    }

    class LayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
        /** The child's centre; NaN centres it in the layout. */
        var posX = Float.NaN
        var posY = Float.NaN
    }

    var onMutualListener: OnActivatedTapListener? = null

    private var activeChild: View? = null
    private val quad = StickerQuad()
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = resources.displayMetrics.density
    }
    private val touchSlop = 8 * resources.displayMetrics.density
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false
    private var tappedActive = false
    private var startSpan = 0f
    private var startAngle = 0f
    private var startScale = 1f
    private var startRotation = 0f

    init {
        setWillNotDraw(false)
    }

    /** Makes this child the active one; null leaves none active. */
    fun setActivate(child: View?) {
        activeChild = child
        invalidate()
    }

    override fun generateDefaultLayoutParams() = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?) = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams) = LayoutParams(p.width, p.height)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            val cx = if (lp.posX.isNaN()) width / 2f else lp.posX
            val cy = if (lp.posY.isNaN()) height / 2f else lp.posY
            val left = (cx - child.measuredWidth / 2f).toInt()
            val top = (cy - child.measuredHeight / 2f).toInt()
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    private fun quadOf(child: View): StickerQuad {
        quad.setBounds(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
        quad.setTransform(null, null, child.scaleX, child.scaleY, child.rotation)
        return quad
    }

    private fun childAt(x: Float, y: Float): View? {
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE && quadOf(child).contains(x, y)) return child
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                moved = false
                val hit = childAt(event.x, event.y)
                tappedActive = hit != null && hit === activeChild
                setActivate(hit)
                return true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val child = activeChild
                if (child != null && event.pointerCount == 2) {
                    startSpan = span(event)
                    startAngle = angle(event)
                    startScale = child.scaleX
                    startRotation = child.rotation
                    moved = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val child = activeChild ?: return true
                if (event.pointerCount >= 2 && startSpan > 0f) {
                    val scale = startScale * span(event) / startSpan
                    child.scaleX = scale
                    child.scaleY = scale
                    child.rotation = startRotation + angle(event) - startAngle
                    invalidate()
                } else if (event.pointerCount == 1) {
                    if (!moved && hypot(event.x - downX, event.y - downY) < touchSlop) return true
                    moved = true
                    val lp = child.layoutParams as LayoutParams
                    lp.posX = (if (lp.posX.isNaN()) width / 2f else lp.posX) + event.x - lastX
                    lp.posY = (if (lp.posY.isNaN()) height / 2f else lp.posY) + event.y - lastY
                    child.layoutParams = lp
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> startSpan = 0f
            MotionEvent.ACTION_UP -> {
                val child = activeChild
                if (!moved && tappedActive && child != null) {
                    onMutualListener?.onActivatedTap(this, child)
                }
            }
        }
        return true
    }

    private fun span(event: MotionEvent) = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private fun angle(event: MotionEvent) =
            Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        activeChild?.let { if (it.parent === this) quadOf(it).draw(canvas, outlinePaint) }
    }
}
