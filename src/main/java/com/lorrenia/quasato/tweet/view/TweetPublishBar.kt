/*
 * Shows a pending tweet draft's cover thumbnail and its upload state, and passes the delete and
 * resend taps to a listener. A caller hands over the draft with setTweetDraft and registers a
 * PublishBarCallbacks.Listener. It then switches between showUploading and showFailed and feeds
 * progress through setUploadProgress. The click handlers read the draft and listener fields only
 * when tapped, so both can be set or replaced at any time after inflation.
 */
package com.lorrenia.quasato.tweet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.view.RingProgressBar

class TweetPublishBar : RelativeLayout, PublishBarCallbacks {

    /**
     * Each child view is found by id through ViewFinder.bindView and read through the delegated
     * properties below, so the ids must exist in the inflated layout.
     */
    private val tvStateHolder = ViewFinder.bindView<TextView>(this, R.id.tv_state)
    private val ivCoverHolder = ViewFinder.bindView<ImageView>(this, R.id.iv_cover)
    private val ivFailMaskHolder = ViewFinder.bindView<ImageView>(this, R.id.iv_failed_mask)
    private val progressBarHolder = ViewFinder.bindView<RingProgressBar>(this, R.id.progress_bar)
    private val ivDeleteHolder = ViewFinder.bindView<ImageView>(this, R.id.iv_delete)
    private val ivResendHolder = ViewFinder.bindView<ImageView>(this, R.id.iv_resend)

    private val tvState by tvStateHolder
    private val ivCover by ivCoverHolder
    private val ivFailMask by ivFailMaskHolder
    private val progressBar by progressBarHolder
    private val ivDelete by ivDeleteHolder
    private val ivResend by ivResendHolder

    /**
     * Set by setTweetDraft and handed back unchanged to the listener on every tap; it stays null
     * until a draft is given.
     */
    private var tweetDraft: TrendTweetPublishBarViewModel? = null
    private var publishBarCallback: PublishBarCallbacks.Listener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Wired in onFinishInflate so the child views exist; with no listener a tap does nothing,
        // and a null draft is passed through as null.
        ivDelete.setOnClickListener { publishBarCallback?.onDelete(tweetDraft) }
        ivResend.setOnClickListener { publishBarCallback?.onResend(tweetDraft) }
    }

    /**
     * 设置草稿内容
     */
    fun setTweetDraft(draft: TrendTweetPublishBarViewModel?) {
        // Stored before the image load so a tap during loading already reports this draft.
        this.tweetDraft = draft
        // frame(0L) asks Glide for the frame at time zero when the cover is a video, and one
        // drawable serves as both placeholder and error, so the slot looks the same while loading
        // and after a failed load.
        GlideSdk.with(this)
            .load(draft?.cover)
            .dontAnimate()
            .apply(RequestOptions().frame(0L))
            .centerCrop()
            .error(R.drawable.song_place_holder)
            .placeholder(R.drawable.song_place_holder)
            .into(ivCover)

    }

    /**
     * 上传中状态
     */
    fun showUploading() {
        // INVISIBLE rather than GONE keeps each view's space, so switching between the uploading
        // and failed states does not shift the layout.
        this.ivFailMask.visibility = View.INVISIBLE
        this.progressBar.visibility = View.VISIBLE
        this.ivDelete.visibility = View.INVISIBLE
        this.ivResend.visibility = View.INVISIBLE
        this.tvState.visibility = View.VISIBLE
        this.tvState.text = ResourceUtils.getString3(R.string.activity_failed_uploading_2)
    }

    /**
     * 上传失败状态
     */
    fun showFailed() {
        // Mirror of showUploading: the progress ring is hidden, while the failure mask and both
        // action buttons appear.
        this.ivFailMask.visibility = View.VISIBLE
        this.progressBar.visibility = View.INVISIBLE
        this.ivDelete.visibility = View.VISIBLE
        this.ivResend.visibility = View.VISIBLE
        this.tvState.visibility = View.VISIBLE
        this.tvState.text = ResourceUtils.getString3(R.string.activity_failed_title)
    }

    fun setUploadProgress(progress: Int) {
        // The value is forwarded unchanged; no range check is done here.
        progressBar.setProgressAnimated(progress, false)
    }

    /**
     * Passing null detaches the listener, after which taps are ignored.
     */
    fun setPublishBarCallback(listener: PublishBarCallbacks.Listener?) {
        this.publishBarCallback = listener
    }
}
