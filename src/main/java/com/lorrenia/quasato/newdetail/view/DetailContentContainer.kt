/*
 * Detail-screen container that wraps its loading spinner in a full-size frame with a background,
 * and lets a caller take over touch interception. A listener set through
 * setOnInterceptTouchListener decides the result of onInterceptTouchEvent. With no listener set,
 * the base behaviour applies.
 */
package com.lorrenia.quasato.newdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.quasato.R

class DetailContentContainer : ContentContainer {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Null means no override, so interception stays with the base class.
     */
    private var interceptTouchListener: View.OnTouchListener? = null

    /**
     * Replaces the base loading view: the spinner is centered inside a full-size frame with a
     * background, and that frame becomes the loading view.
     */
    override fun createLoadingView() {
        STLoadingView(context).let {
            val loadingLp = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                this.gravity = Gravity.CENTER
            }
            loadingView = FrameLayout(context).apply {
                addView(it, loadingLp)
                setBackgroundResource(R.drawable.ic_newdetail_loading)
            }
            // Added at match-parent size so the background covers the whole container while
            // loading.
            addView(loadingView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The listener's return value is used as is, so returning true takes the gesture from the
        // children. The fallback to super runs only when no listener is set.
        return interceptTouchListener?.onTouch(this, ev) ?: super.onInterceptTouchEvent(ev)
    }

    fun setOnInterceptTouchListener(listener: View.OnTouchListener?) {
        interceptTouchListener = listener
    }
}
