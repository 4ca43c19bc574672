/*
 * Builds the floating live window. The constructor inflates live_float_window_layout into this
 * view, binds the close button and video frame with ButterKnife, sizes the frame, and then
 * installs a message callback that does nothing. Binding has to happen before setupViews, because
 * both lateinit views are read there. Tapping close or detaching from the window clears the
 * callback and both click listeners; a close tap then asks LiveFloatWindowManager to report and
 * close.
 */
package com.lorrenia.livelib.floatwindow

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.livelib.R
import com.lorrenia.livelib.signal.MessageCallback

/**
 *  float window layout
 */
class LiveFloatWindowView : RelativeLayout {

    private val logTag: String = "LiveFloatWindow"

    var mLiveSignal: MessageCallback? = null


    @BindView(R.id.img_close)
    lateinit var imgClose: ImageView

    @BindView(R.id.fl_float_window_video)
    lateinit var videoFrame: ViewGroup


    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        ButterKnife.bind(this, View.inflate(this.context, R.layout.live_float_window_layout, this))
        setupViews()
        // Gives mLiveSignal a non-null default until releaseListeners clears it.
        mLiveSignal = NoOpSignalListener
    }

    override fun onDetachedFromWindow() {
        releaseListeners()
        super.onDetachedFromWindow()
    }

    /**
     * release listeners
     */
    private fun releaseListeners() {
        mLiveSignal = null
        imgClose.setOnClickListener(null)
        videoFrame.setOnClickListener(null)
    }

    private fun setupViews() {
        imgClose.setOnClickListener {
            // Clearing the listeners first means that further taps on close do nothing once
            // closing has begun.
            releaseListeners()
            LiveFloatWindowManager.reportAndClose()
        }

        // the frame takes 27% of the screen width and keeps the screen's aspect ratio
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        val targetWidth = screenWidth * 0.27
        val ratio = screenHeight / screenWidth.toFloat()
        // For example, a 1080 by 2340 screen gives a width of 291.6 and a ratio of about 2.1667,
        // so the height is about 631.8; toInt then truncates these to 291 by 631.
        val targetHeight = targetWidth * (ratio)

        videoFrame.setWidth(targetWidth.toInt())
        videoFrame.setHeight(targetHeight.toInt())

    }

    private object NoOpSignalListener : MessageCallback {
        /**
         * Ignores every message, including a null one.
         */
        override fun onMessage(message: Message?) {
        }
    }

}
