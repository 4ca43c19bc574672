/*
 * Shows one recording's publish state as a cover image with either an uploading overlay or a
 * failed overlay, and reports delete and resend taps to a listener. The host sets the view model,
 * switches between showUploading and showFailed, and feeds in progress values. The delete and
 * resend buttons are visible only in the failed state. Both click handlers read the shared
 * viewModel and publishBarCallback fields at tap time, so either field can be set or replaced in
 * any order after inflation.
 */
package com.lorrenia.quasato.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.view.RingProgressBar

class RecordingPublishBar : RelativeLayout, PublishBarCallbacks {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val tvState: TextView by ViewFinder.bind(this, R.id.tv_state)
    private val ivCover: ImageView by ViewFinder.bind(this, R.id.iv_cover)
    private val ivFailMask: ImageView by ViewFinder.bind(this, R.id.iv_failed_mask)
    private val progressBar: RingProgressBar by ViewFinder.bind(this, R.id.progress_bar)
    private val ivDelete: ImageView by ViewFinder.bind(this, R.id.iv_delete)
    private val ivResend: ImageView by ViewFinder.bind(this, R.id.iv_resend)
    private var viewModel: TrendRecordingPublishBarViewModel? = null
    private var publishBarCallback: PublishBarCallbacks.Callback? = null

    /**
     * Android calls this only after XML inflation, so a bar built in code without inflating gets
     * no click handling.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ivDelete.setOnClickListener {
            // Passes whatever model is stored at tap time, which is null if setViewModel was never
            // called.
            publishBarCallback?.onDelete(viewModel)
        }
        ivResend.setOnClickListener {
            publishBarCallback?.onResend(viewModel)
        }
    }

    fun setViewModel(viewModel: TrendRecordingPublishBarViewModel?) {
        // The model is stored before the image request, so the click handlers see the new model
        // even while the cover is still loading. The same drawable serves as both the placeholder
        // and the error image.
        this.viewModel = viewModel
        GlideSdk.with(this)
            .load(viewModel?.cover)
            .centerCrop()
            .dontAnimate()
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .into(ivCover)
    }

    /**
     * 正在处理状态
     */
    fun showUploading() {
        ivFailMask.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        ivDelete.visibility = View.INVISIBLE
        ivResend.visibility = View.INVISIBLE
        tvState.visibility = View.VISIBLE
        tvState.setText(ResourceUtils.getString(R.string.activity_failed_uploading_2))
    }

    /**
     * 失败状态
     */
    fun showFailed() {
        ivFailMask.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
        ivDelete.visibility = View.VISIBLE
        ivResend.visibility = View.VISIBLE
        tvState.visibility = View.VISIBLE
        tvState.setText(ResourceUtils.getString(R.string.activity_failed_title))
    }

    /**
     * Changes only the ring's value, not its visibility, so progress can be seen only after
     * showUploading.
     */
    fun setUploadProgress(progress: Int) {
        progressBar.setProgressAnimated(progress, false)
    }

    fun setPublishBarCallback(publishBarCallback: PublishBarCallbacks.Callback?) {
        this.publishBarCallback = publishBarCallback
    }
}
