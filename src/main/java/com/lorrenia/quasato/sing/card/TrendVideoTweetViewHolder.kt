/*
 * Binds a video tweet card on top of the base holder. After super.bind it shows an optional reason
 * banner, hides several base views and sizes the cover from the video's cover dimensions. The
 * aspect ratio is height divided by width, and it is set only when the model is a
 * TrendTweetVideoViewModel.
 */
package com.lorrenia.quasato.sing.card

import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.holder.BaseViewHolder

class TrendVideoTweetViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val rlReason: View by bindView(R.id.fl_reason)
    private val tlReason: TextView by bindView(R.id.tv_reason)
    private val originParent: View by bindView(R.id.layout_tweet_origin)

    override fun bind(model: TrendBaseTweetViewModel) {
        super.bind(model)
        // A null or empty reason hides the container; otherwise the text is filled in and the
        // container is shown.
        if (model.tweetBean?.rReason.isNullOrEmpty()) {
            rlReason.visibility = View.GONE
        } else {
            tlReason.text = model.tweetBean?.rReason
            rlReason.visibility = View.VISIBLE
        }

        // These views are hidden after super.bind, so the parent cannot show them again.
        ivCover.visibility = View.GONE
        originParent.visibility = View.GONE
        heartView.visibility = View.GONE
        ivCloseForYou.visibility = View.GONE

        val videoTweetModel = model as? TrendTweetVideoViewModel
        if (videoTweetModel != null) {
            val previewWidth = videoTweetModel.video?.coverWidth
            val previewHeight = videoTweetModel.video?.coverHeight
            // Both sides must be positive so the division has a usable divisor. For example, width
            // 720 and height 1280 give a ratio of 1280 / 720, about 1.778.
            if (previewWidth != null && previewWidth > 0 && previewHeight != null && previewHeight > 0) {
                try {
                    val ratio = previewHeight.toFloat() / previewWidth
                    mLytCoverInner.setAspectRatio(ratio)
                } catch (e: Exception) {
                    // Any failure falls back to the same default ratio used when the size is
                    // missing.
                    mLytCoverInner.setAspectRatio(1.404908f)
                    e.printStackTrace()
                }

                // Returning here skips the default-ratio line below.
                return
            }

            // No usable cover size: fall back to the default ratio
            mLytCoverInner.setAspectRatio(1.404908f)

        }
    }

}
