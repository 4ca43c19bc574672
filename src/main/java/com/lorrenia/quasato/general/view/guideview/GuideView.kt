package com.lorrenia.quasato.general.view.guideview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.framework.utils.ResourceUtils

/**
 * A dimmed overlay over the builder's container with a clear hole around the target view and the
 * provider's view placed below the target. It is added by show and removed by dismiss; the
 * listener hears both.
 */
@SuppressLint("ViewConstructor")
class GuideView internal constructor(private val builder: GuideBuilder) {

    private var overlay: Overlay? = null
    private var cancelable = false

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun show(activity: Activity?) {
        if (activity == null || overlay != null) return
        val target = builder.targetView ?: return
        val container = activity.findViewById<ViewGroup>(builder.containerId) ?: return
        val view = Overlay(activity, target, container)
        overlay = view
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.requestFocus()
        if (builder.duration > 0) {
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(builder.duration.toLong()).start()
        }
        builder.listener?.onGuideShown()
    }

    fun dismiss() {
        val view = overlay ?: return
        overlay = null
        (view.parent as? ViewGroup)?.removeView(view)
        builder.listener?.onGuideDismissed()
    }

    private inner class Overlay(activity: Activity, target: View, container: ViewGroup) : FrameLayout(activity) {
        private val hole = RectF()
        private val dimPaint = Paint().apply { color = Color.parseColor("#B3000000") }
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            isFocusableInTouchMode = true
            val targetLocation = IntArray(2)
            val containerLocation = IntArray(2)
            target.getLocationInWindow(targetLocation)
            container.getLocationInWindow(containerLocation)
            val padding = ResourceUtils.dpToPx(builder.padding.toFloat()).toFloat()
            val left = (targetLocation[0] - containerLocation[0]).toFloat()
            val top = (targetLocation[1] - containerLocation[1]).toFloat()
            hole.set(left - padding, top - padding, left + target.width + padding, top + target.height + padding)
            builder.provider?.let { provider ->
                val content = provider.createView(LayoutInflater.from(activity))
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.leftMargin = (hole.left + ResourceUtils.dpToPx(provider.getOffsetX().toFloat())).toInt()
                params.topMargin = (hole.bottom + ResourceUtils.dpToPx(provider.getOffsetY().toFloat())).toInt()
                addView(content, params)
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
            if (builder.shape == 0) {
                canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, clearPaint)
            } else {
                val radius = ResourceUtils.dpToPx(builder.radius.toFloat()).toFloat()
                canvas.drawRoundRect(hole, radius, radius, clearPaint)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && builder.dismissOnTouch) {
                dismiss()
            }
            return !builder.touchable
        }

        override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
                dismiss()
                return true
            }
            return super.onKeyUp(keyCode, event)
        }
    }
}
