/*
 * Binds a trend tweet card whose cover comes from either a video or an image model. The content
 * frame gets a height computed from the screen width and the cover box a fixed ratio. The cover is
 * then loaded and the like count shown or hidden. Unlike the recording card, bind accepts any
 * TrendBaseTweetViewModel without a cast. Other model types load a null url and show the
 * placeholder drawable. The item view's contentDescription is set on every bind.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.bumptech.glide.GenericTransitionOptions
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel

class TrendVideoTweetViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val llLike: View by bindView(R.id.ll_video_like)
    val contentView: FrameLayout by bindView(R.id.layout_tweet_origin)

    override fun bind(model: TrendBaseTweetViewModel) {
        val layoutParams = contentView.layoutParams as? LinearLayout.LayoutParams ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Height is derived from a third of the screen width minus the item spacing.
        val ratio = (ScreenUtils.getScreenWidth().toFloat() - ResourceUtils.dpToPx(7) * 4f) / 3f / 5f * 6.65f
        // Example: on a 720 px screen at 2x density, 7 dp is 14 px. (720 − 56) / 3 / 5 × 6.65 ≈
        // 294.37, which is truncated to 294 px.
        layoutParams.height = ratio.toInt()
        contentView.layoutParams = layoutParams
        // Fixed ratio, unlike TrendVideoAspectViewHolder, which takes its ratio from the cover
        // size.
        mLytCoverInner.setAspectRatio(0.7518797f)
        bindTweetData(this, model)
        itemView.contentDescription = "popular_content_item"
    }


    private fun bindTweetData(holder: BaseViewHolder?, item: TrendBaseTweetViewModel?) {
        if (holder == null || item == null) return
        // Video models use the cover url and image models use the first image's url. An empty or
        // null image list yields a null url.
        val url: String? = when (item) {
            is TrendTweetVideoViewModel -> item.video?.coverUrl
            is TrendTweetImageViewModel -> item.images?.firstOrNull()?.url
            else -> null
        }
        // The error drawable is the same as the placeholder, so a null or failed url leaves the
        // placeholder showing. A loaded cover fades in with feed_fade_in.
        GlideSdk.getRequestManager(CommonUtils.getContext()).load(url).transition(GenericTransitionOptions.with(R.anim.feed_fade_in)).placeholder(R.drawable.trend_song_cover_place_holder).error(R.drawable.trend_song_cover_place_holder).into(holder.ivCover)

        val likeNum = item.likeNum
        // A null or zero count hides the like view, so a recycled row never shows an old count.
        if (likeNum ?: 0 > 0) {
            llLike.visibility = View.VISIBLE
            holder.txtLikeNum.text = likeNum?.formatCount() ?: ""
        } else {
            llLike.visibility = View.GONE
        }
    }
}
