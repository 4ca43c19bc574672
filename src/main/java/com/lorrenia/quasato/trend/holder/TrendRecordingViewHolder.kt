/*
 * Binds a video tweet as a recording card. The content frame gets a height computed from the
 * screen width and the cover box gets a fixed aspect ratio. The tag label, cover image and like
 * count are then filled from the video model. bind casts the model to TrendTweetVideoViewModel
 * without a check, so only video models may be passed. mLytCoverInner and txtLikeNum come from
 * BaseViewHolder.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.view.EnhancedImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel

open class TrendRecordingViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val ivRecordingCover: EnhancedImageView by bindView(R.id.img_recording_cover)
    val contentView: FrameLayout by bindView(R.id.layout_tweet_origin)
    private val tvTagName: TextView by bindView(R.id.tv_tag_name)
    val llLike: View by bindView(R.id.ll_video_like)


    override fun bind(model: TrendBaseTweetViewModel) {
        // Reuses the frame's LinearLayout params when it has them; otherwise it builds
        // match-parent, wrap-content params so the height can still be set.
        val layoutParams = contentView.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Height is derived from a third of the screen width minus the item spacing.
        val ratio = (ScreenUtils.getScreenWidth().toFloat() - ResourceUtils.dpToPx(7) * 4f) / 3f / 5f * 6.65f
        // Example: on a 1080 px screen at 3x density, 7 dp is 21 px. (1080 − 84) / 3 = 332, and
        // 332 / 5 × 6.65 ≈ 441.56, which is truncated to 441 px.
        layoutParams.height = ratio.toInt()

        contentView.layoutParams = layoutParams
        // A fixed ratio that ignores the video's own cover size.
        mLytCoverInner.setAspectRatio(0.7518797f)
        // Unchecked cast: any model that is not a video model throws ClassCastException here.
        val videoModel = model as TrendTweetVideoViewModel

        bindVideo(this, videoModel)
    }

    private fun bindVideo(holder: TrendRecordingViewHolder, item: TrendTweetVideoViewModel?) {
        val tagName = item?.video?.tagName
        // Both branches set the visibility, so a recycled row never keeps a tag from an earlier
        // bind.
        if (tagName.isNullOrEmpty()) {
            tvTagName.visibility = View.GONE
        } else {
            tvTagName.setText(tagName)
            tvTagName.visibility = View.VISIBLE
        }

        // The cover url wins over the record cover; with neither, nothing from an earlier bind is
        // reused.
        val coverUrl = item?.video?.coverUrl ?: item?.video?.videoBgmBean?.recordCover
        GlideSdk.getRequestManager(CommonUtils.getContext()).load(coverUrl).placeholder(R.drawable.trend_song_cover_place_holder).into(holder.ivRecordingCover)
        val likeNum = item?.likeNum
        // Parsed as (likeNum ?: 0) > 0, because elvis binds tighter than the comparison. A null or
        // 0 count hides the like view; a count of 12 shows the formatted 12.
        if (likeNum ?: 0 > 0) {
            llLike.visibility = View.VISIBLE
            holder.txtLikeNum.text = likeNum?.formatCount() ?: ""
        } else {
            llLike.visibility = View.GONE
        }
    }
}
