/*
 * Runs the base bind, then sets the cover box's aspect ratio to the video cover's height divided
 * by its width. A null video, a null or non-positive dimension, or an exception during the
 * calculation falls back to 1.404908. A model that is not a video model returns right after the
 * base bind and leaves the ratio unchanged.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View

import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel

class TrendVideoAspectViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bind(model: TrendBaseTweetViewModel) {
        super.bind(model)
        val viewModel = model as? TrendTweetVideoViewModel ?: return
        viewModel.video?.let { video ->
            if (video.coverWidth == null || video.coverWidth!! <= 0 || video.coverHeight == null || video.coverHeight!! <= 0) {
                mLytCoverInner.setAspectRatio(1.404908f)
                return@let
            }
            try {
                val coverHeight = video.coverHeight!!.toFloat()
                val coverWidth = video.coverWidth!!.toFloat()
                val aspectRatio = (coverHeight/coverWidth)
                mLytCoverInner.setAspectRatio(aspectRatio)
            } catch (e: Exception) {
                mLytCoverInner.setAspectRatio(1.404908f)
                e.printStackTrace()
            }
        } ?: mLytCoverInner.setAspectRatio(1.404908f)
    }
}
