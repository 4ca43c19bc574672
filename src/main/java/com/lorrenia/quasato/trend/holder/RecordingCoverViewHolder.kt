/*
 * Sizes and fills two cover image views for a recording: the inherited ivRecordingCover and this
 * holder's ivRecordingCoverReal. onRecordingChanged first runs the parent's handling, then passes
 * the recording's width and height to AspectRatioUtils.layoutCover, which lays out both views and
 * returns a flag. Images load only when the cover URL differs from the one already held in
 * coverImage. loadCover is overridden with an empty body, so any call to it on this holder loads
 * nothing.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.trend.exposure.AspectRatioUtils

class RecordingCoverViewHolder(
    itemView: View,
    hideAuthorActions: Boolean,
    source:String?
) : TrendTweetViewHolder2(itemView, hideAuthorActions, source) {

    val ivRecordingCoverReal: ImageView by bindView(R.id.img_recording_cover_real)

    override fun onRecordingChanged(holder: TrendTweetViewHolder2, recording: RecordingBean?) {
        super.onRecordingChanged(holder, recording)
        // A missing recording or missing dimensions fall back to 1, and a zero height is turned
        // into 1 below, so layoutCover is never given a zero height; a 720 by 0 recording is
        // passed as 720 by 1.
        val width = recording?.recordingWidth ?: 1
        val height = recording?.recordingHeight ?: 1
        val sizeCorrected = AspectRatioUtils.layoutCover(width, if (height == 0) 1 else height, holder.ivRecordingCover, ivRecordingCoverReal)
        recording?.also { bean ->
            if (coverImage != bean.cover_image) {
                coverImage = bean.cover_image ?: ""
                // The rounded, bordered image goes into ivRecordingCover only when layoutCover
                // returned true, while ivRecordingCoverReal gets a cross-faded load on every URL
                // change.
                if (sizeCorrected) {
                    GlideSdk.with(CommonUtils.getContext())
                            .load(coverImage)
                            .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(holder.ivRecordingCover.context, 2))
                            .placeholder(R.drawable.trend_song_cover_place_holder)
                            .transform(RoundCornerBorderTransform(CommonUtils.getContext(), 20, 3))
                            .into(holder.ivRecordingCover)
                }
                GlideSdk.with(CommonUtils.getContext())
                    .load(coverImage)
                    .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(holder.ivRecordingCover.context, 2))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.trend_song_cover_place_holder)
                    .into(ivRecordingCoverReal)
            }
        }
    }

    override fun loadCover(holder: TrendTweetViewHolder2, recording: RecordingBean?) {
    }
}
