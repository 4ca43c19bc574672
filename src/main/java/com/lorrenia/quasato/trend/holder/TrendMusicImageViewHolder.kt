/*
 * Renders one music tile whose height is computed from the screen width for a three-across row.
 * bind sizes originParent, fixes the inner cover's aspect ratio and then calls bindContent, which
 * shows or hides the cover area depending on whether the model has a recording, and shows the like
 * count only when it is positive. loadCover remembers the last URL in coverUrl, so rebinding a
 * recycled holder with the same cover skips Glide. setCoverVisibility is open so subclasses can
 * change which views it toggles.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatNumber
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.framework.view.EnhancedImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.okhttp.ImageUrlBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import io.reactivex.disposables.Disposable

open class TrendMusicImageViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    var disposable: Disposable? = null

    val originParent: CardView by bindView(R.id.layout_tweet_origin)
    val ivRecordingCover: EnhancedImageView by bindView(R.id.img_recording_cover)
    private val mLytCoverInner: AspectFrameLayout by bindView(R.id.lyt_inner)
    private val llLike: View by bindView(R.id.ll_video_like)
    private val txtLikeNum: TextView by bindView(R.id.tv_like_num)

    fun bind(model: TrendTweetMusicViewModel) {
        // 适配屏幕宽度
        (originParent.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)).also { lp ->
            lp.height =
                    ((ScreenUtils.getScreenWidth() - 4 * ResourceUtils.dpToPx(7)) / 3f / 5f * 6.65f).toInt()

            originParent.layoutParams = lp
        }
        // The inner cover keeps this fixed ratio whatever the recording's own dimensions are.
        mLytCoverInner.aspectRatio = 0.7518797f
        bindContent(this, model)
        itemView.contentDescription = "topic_single_image_item"
    }

    private fun bindContent(holder: TrendMusicImageViewHolder?, model: TrendTweetMusicViewModel?) {
        if (holder == null || model == null) return
        // 录音
        if (model.theMusic?.recording != null) {
            holder.originParent.visibility = View.VISIBLE
            setCoverVisibility(holder, View.VISIBLE)
            loadCover(holder, model.theMusic?.recording)
        } else {
            setCoverVisibility(holder, View.GONE)
            holder.originParent.visibility = View.GONE
        }
        // A null like count counts as zero, which hides the like row.
        if ((model.likeNum ?: 0)  > 0) {
            llLike.visibility = View.VISIBLE
            holder.txtLikeNum.text = model.likeNum?.formatNumber() ?: ""
        } else {
            llLike.visibility = View.GONE
        }
    }

    /**
     * Starts empty and persists across rebinds, because RecyclerView reuses the same holder for
     * different items.
     */
    private var coverUrl = ""
    open fun setCoverVisibility(holder: TrendMusicImageViewHolder?, visibility: Int) {
        if (holder == null) return
        holder.ivRecordingCover.visibility = visibility
    }

    /**
     * The URL check uses this instance's coverUrl while the image goes into the holder argument;
     * bindContent always passes this holder, so the two match.
     */
    private fun loadCover(holder: TrendMusicImageViewHolder, recording: RecordingBean?) {
        recording?.also { bean ->
            if (coverUrl != bean.cover_image) {
                coverUrl = bean.cover_image ?: ""
                GlideSdk.with(CommonUtils.getContext())
                    .load(ImageUrlBuilder.resizeUrl(coverUrl, 150))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.trend_song_cover_place_holder)
                    .into(holder.ivRecordingCover)
            }
        }
    }
}
