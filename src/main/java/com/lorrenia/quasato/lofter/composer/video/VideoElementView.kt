/*
 * Shows one video item as a thumbnail sized to the video's aspect ratio, with either a play icon
 * and duration or a background-music name. The layout is inflated in init, so the bound child
 * views can be reached afterwards. refresh hides the view and sets click listeners that forward to
 * interaction. setVideoItem either fills and shows the view or hides it, and interaction hears
 * onBound after each fill and onHidden on every hide.
 */
package com.lorrenia.quasato.lofter.composer.video

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.lofter.composer.base.ComposerItemView
import com.lorrenia.quasato.trend.exposure.AspectRatioUtils

class VideoElementView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ComposerItemView<VideoListModel> {
    /**
     * Every call site uses a safe call, so with a null interaction the events are simply dropped.
     */
    interface Interaction {
        fun onBound()
        fun onDeleteClick()
        fun onVideoClick(videoItem: VideoListModel.VideoItem?)
        fun onHidden()
    }

    fun getType() = 4

    val lytOuter by bindView<AspectFrameLayout>(R.id.lyt_outer)

    val lytInner by bindView<AspectFrameLayout>(R.id.lyt_inner)

    val ivVideo by bindView<ImageView>(R.id.iv_video)
    val tvDuration by bindView<TextView>(R.id.tv_video_duration)

    val ivDelete by bindView<ImageView>(R.id.iv_delete)

    /**
     *  播放标志
     */
    val ivIcVideo by bindView<ImageView>(R.id.iv_ic_video)

    /**
     *  视频BGM名字
     */
    val tvBgmName by bindView<TextView>(R.id.tv_bgm_name)

    var interaction: VideoElementView.Interaction? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_element_view, this, true)
    }

    /**
     * The view starts hidden here and becomes visible only through setVideoItem with a non-null
     * item. A video click passes whichever item was last set, which may be null.
     */
    override fun refresh() {
        this.visibility = View.GONE
        ivDelete.setOnClickListener {
            interaction?.onDeleteClick()
        }
        ivVideo.setOnClickListener {
            interaction?.onVideoClick(videoItem)
        }
    }

    /**
     * Only the first item is shown. Null data, a null list or an empty list all lead to hide.
     */
    override fun bind(data: VideoListModel?) {
        val videoItem = data?.videoList?.getOrNull(0)
        setVideoItem(videoItem)
    }

    private var videoItem: VideoListModel.VideoItem? = null

    fun setVideoItem(videoItem: VideoListModel.VideoItem?) {
        // This is stored before the null check, so after clearing, a video click reports null
        // rather than the old item.
        this.videoItem = videoItem

        if (videoItem == null) {
            hide()
            return
        }

        updateAspectRatio(videoItem.videoWidth, videoItem.videoHeight)

        this.visibility = View.VISIBLE

        // bgmName decides the overlay. When it is null or empty, the play icon and duration show.
        // Otherwise only the name shows.
        if (videoItem.bgmName.isNullOrEmpty()) {
            ivIcVideo.visibility = View.VISIBLE
            tvDuration.visibility = View.VISIBLE
            tvBgmName.visibility = View.GONE
            // If millisToSeconds yields 125, formatElapsedTime gives "02:05".
            tvDuration.text = DateUtils.formatElapsedTime(TimeFormatter.millisToSeconds(videoItem.videoDurationInMillis))
        } else {
            ivIcVideo.visibility = View.GONE
            tvDuration.visibility = View.GONE
            tvBgmName.visibility = View.VISIBLE
            tvBgmName.text = videoItem.bgmName
        }

        // A null, empty or blank cover path falls back to loading frame 0, the first frame, of the
        // video file.
        if (videoItem.coverPath?.isNotBlank() == true) {
            Glide.with(this).load(videoItem.coverPath).into(ivVideo)
        } else {
            Glide.with(this).load(videoItem.videoPath).apply(RequestOptions().frame(0)).into(ivVideo)
        }

        interaction?.onBound()
    }

    /**
     * Each non-positive side, such as VideoItem's -1 default, is replaced on its own. For example,
     * 1080 by -1 becomes 1080 by 270, and -1 by -1 becomes 480 by 270.
     */
    private fun updateAspectRatio(width: Int, height: Int) {
        val w = if (width <= 0) 480 else width
        val h = if (height <= 0) 270 else height
        AspectRatioUtils.adjustAspectRatio(w, h, lytOuter, lytInner)
    }

    /**
     * This notifies interaction even when the view is already hidden.
     */
    fun hide() {
        this.visibility = View.GONE
        interaction?.onHidden()
    }
}
