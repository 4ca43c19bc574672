package com.lorrenia.quasato.online.view2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lorrenia.framework.App

/**
 * The one window that floats over the app and others while a party or live room is minimised.
 * It is added to the window manager as an overlay (so it needs the overlay permission; without it
 * adding throws, and callers catch that), can be dragged, and goes when the room closes or comes
 * back to full screen.
 */
object SmGatewayCenter {

    private var floatView: View? = null

    private val windowManager: WindowManager
        get() = App.INSTANCE.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Shows the view as the floating window, in place of any earlier one. With draggable the user
     * can move it; with keepInScreen it stays inside the screen's bounds. Params null gives a
     * wrap-content window at the top start corner; a touch listener, if given, sees every touch
     * before the drag does.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addFloatView(view: View, draggable: Boolean, keepInScreen: Boolean, params: WindowManager.LayoutParams?, touchListener: View.OnTouchListener?) {
        hideFloatView()
        val layoutParams = params ?: WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT).apply {
            gravity = Gravity.TOP or Gravity.START
            y = App.INSTANCE.resources.displayMetrics.heightPixels / 4
        }
        var lastX = 0f
        var lastY = 0f
        view.setOnTouchListener { v, event ->
            if (touchListener?.onTouch(v, event) == true || !draggable) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    layoutParams.x += (event.rawX - lastX).toInt()
                    layoutParams.y += (event.rawY - lastY).toInt()
                    lastX = event.rawX
                    lastY = event.rawY
                    if (keepInScreen) {
                        val metrics = App.INSTANCE.resources.displayMetrics
                        layoutParams.x = layoutParams.x.coerceIn(0, Math.max(0, metrics.widthPixels - v.width))
                        layoutParams.y = layoutParams.y.coerceIn(0, Math.max(0, metrics.heightPixels - v.height))
                    }
                    windowManager.updateViewLayout(v, layoutParams)
                }
            }
            false
        }
        windowManager.addView(view, layoutParams)
        floatView = view
    }

    /** Removes the floating window, if one is shown. */
    fun hideFloatView() {
        floatView?.let {
            try {
                windowManager.removeViewImmediate(it)
            } catch (e: IllegalArgumentException) {
                // already gone from the window manager
            }
        }
        floatView = null
    }
}
