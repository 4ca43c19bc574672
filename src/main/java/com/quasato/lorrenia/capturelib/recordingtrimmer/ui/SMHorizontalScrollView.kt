/*
 * A HorizontalScrollView that sorts scrolling into idle, touch-scroll and fling states and reports
 * each state change and each position change to one listener. A finger going down, seen in
 * onInterceptTouchEvent, marks the view as touched; up or cancel, seen in onTouchEvent, clears
 * that flag and starts a delayed check. A scroll change while touched means touch-scroll;
 * otherwise it means fling, and a check is scheduled. A main-looper handler then re-reads scrollX
 * every 80 ms until it repeats with no finger down, and then reports idle.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.lorrenia.framework.utils.AppLog

class SMHorizontalScrollView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScrollStateChanged(view: SMHorizontalScrollView, scrollState: Int)

        fun onScrollPositionChanged(
            view: SMHorizontalScrollView,
            isTouched: Boolean,
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        )
    }

    private var onScrollListener: OnScrollListener? = null

    fun setOnScrollListener(onScrollListener: OnScrollListener) {
        this.onScrollListener = onScrollListener
    }

    private var isTouched: Boolean = false

    private val delayMillis: Long = 80

    private val scrollMessage: Int = 1

    private var logEnabled: Boolean = false

    /**
     * The event passes on unchanged; only ACTION_DOWN is acted on here.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleActionDown(ev)
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Only up and cancel are acted on here, so the touched flag depends on both overrides being
     * reached.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {

        handleActionUp(ev)
        return super.onTouchEvent(ev)
    }

    /**
     * For example, after the finger lifts the content keeps moving, so the state becomes FLING,
     * and each change pushes the idle check back again.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        log(String.format("onScrollChanged, isTouched = %s, l: %d --> %d, t: %d --> %d", isTouched, oldl, l, oldt, t))
        if (isTouched) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL)
        } else {
            setScrollState(SCROLL_STATE_FLING)
            postScrollCheck()
        }
        onScrollListener?.onScrollPositionChanged(this, isTouched, l, t, oldl, oldt)
    }

    private fun handleActionDown(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            log("handleEvent, action = ${event.action}")
            isTouched = true
        }
    }

    private fun handleActionUp(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            log("handleEvent, action = ${event.action}")
            isTouched = false
            postScrollCheck()
        }
    }

    /**
     * Holds one of the three companion constants and starts at idle.
     */
    internal var scrollState = SCROLL_STATE_IDLE

    private fun setScrollState(scrollState: Int) {
        if (this.scrollState != scrollState) {
            log(String.format("---- onScrollStateChanged, state: %d --> %d", this.scrollState, scrollState))
            this.scrollState = scrollState
            this.onScrollListener?.onScrollStateChanged(this, scrollState)
        }
    }

    private fun log(text: String) {
        if (logEnabled) {
            AppLog.debug(text)
        }
    }


    fun getScrollState() = scrollState

    /**
     * Clearing any pending message first keeps at most one check queued.
     */
    private fun postScrollCheck() {
        handler.removeMessages(scrollMessage)
        handler.sendEmptyMessageDelayed(scrollMessage, delayMillis)
    }

    // Polls the scroll position until it stops changing, then reports the idle state.
    private val handler = Handler(Looper.getMainLooper(), object : Handler.Callback {

        // The sentinel cannot equal a real scrollX on the first check, so at least two checks run
        // before idle; it is reset afterwards for the next gesture.
        private var lastX = Integer.MIN_VALUE


        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == scrollMessage) {
                val x = scrollX

                log("handleMessage, lastX = $lastX, x = $x")

                // For example, reads of 340 then 340 with no finger down give idle, while 340 then
                // 352 store 352 and poll again.
                if (!isTouched && lastX == x) {
                    lastX = Integer.MIN_VALUE
                    setScrollState(SCROLL_STATE_IDLE)
                } else {
                    lastX = x
                    postScrollCheck()
                }
                return true
            }
            return false
        }
    })

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_TOUCH_SCROLL = 1
        const val SCROLL_STATE_FLING = 2
    }

}
