package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import java.util.Timer
import java.util.TimerTask

/**
 * An image view that runs delayed tasks on its own timer and reports when its window is shown or
 * hidden, so a repeating animation can start and stop with it. cancelTimer drops every pending
 * task; the timer is also cancelled when the view leaves its window.
 */
class TimedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {

    private var timer: Timer? = null
    private var visibilityListener: VisibilityListener? = null

    fun setChangeVisibleListener(listener: VisibilityListener?) {
        visibilityListener = listener
    }

    fun scheduleTask(task: TimerTask, delay: Long) {
        val current = timer ?: Timer().also { timer = it }
        current.schedule(task, delay)
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun setMargin(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            visibilityListener?.onWindowShown()
        } else {
            visibilityListener?.onWindowHidden()
        }
    }

    override fun onDetachedFromWindow() {
        cancelTimer()
        super.onDetachedFromWindow()
    }

    interface VisibilityListener {
        fun onWindowShown()
        fun onWindowHidden()
    }
}
