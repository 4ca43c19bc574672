/*
 * Binds one feed tweet card in a RecyclerView from a TrendBaseTweetViewModel. bind sets the cover
 * frame's ratio, then fills in the author, the cover image, the like count and the type label.
 * Subclasses may override bind. The cover path is the involved one: it picks a URL and a source
 * size by model subtype and skips reloading when the URL equals the one stored in coverUrl. It
 * loads through Glide into one PreloadImageTarget per holder, reports the start and end of each
 * load to PreloadTracker by URL and adapter position, and logs failures to TrendEventLogger.
 */
package com.lorrenia.quasato.trend.holder

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.UrlUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.preload.PreloadImageTarget
import com.lorrenia.quasato.trend.preload.PreloadTracker
import io.reactivex.disposables.Disposable

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imgUserIcon by bindView<AvatarView>(R.id.img_user_icon)
    val ivCloseForYou by bindView<View>(R.id.close_for_you)
    val txtUserName by bindView<TextView>(R.id.txt_user_name)
    val ivCover by bindView<ImageView>(R.id.img_cover)
    val heartView by bindView<ImageView>(R.id.heart_view)
    val txtLikeNum by bindView<TextView>(R.id.tv_like_num)
    val tvDesc by bindView<TextView>(R.id.tv_desc)
    val ivVideoLabel by bindView<ImageView>(R.id.iv_video)
    val mLytCoverInner by bindView<AspectFrameLayout>(R.id.lyt_inner)


    /**
     * Created on first use and then kept, so every cover load for this holder goes into the same
     * target.
     */
    private val coverTarget: PreloadImageTarget by lazy { PreloadImageTarget(ivCover) }
    /**
     * URL of the cover last requested by this holder, empty until the first request; bindCover
     * compares against it to skip rebinding the same cover.
     */
    var coverUrl: String = ""

    var disposable: Disposable? = null

    open fun bind(model: TrendBaseTweetViewModel) {
        // Every card gets this same fixed ratio; the media's own width and height are passed only
        // to the load target, not to the layout.
        mLytCoverInner.aspectRatio = 1.404908f
        bindUser(this, model)
        bindCover(this, model)
        bindLikes(model)
        bindTypeLabel(model)
        // Every card gets the same description string, whatever its content.
        itemView.contentDescription = "popular_content_item"
    }

    private fun bindTypeLabel(model: TrendBaseTweetViewModel) {
        // Video and image tweets get a label; any other subtype clears the image, so a recycled
        // holder shows no label from its previous item.
        when (model) {
            is TrendTweetVideoViewModel -> ivVideoLabel.setImageResource(R.drawable.trend_popular_video_label)
            is TrendTweetImageViewModel -> ivVideoLabel.setImageResource(R.drawable.trend_popular_picture_label)
            else -> {
                ivVideoLabel.setImageDrawable(null)
            }
        }
        // Null when the model has no prebuilt text layout, which leaves the description empty.
        tvDesc.text = model.textLayout?.text?.toString()
    }

    private fun bindLikes(model: TrendBaseTweetViewModel) {
        txtLikeNum.visibility = View.VISIBLE
        // isLiked is nullable, and null is drawn the same as not liked, with the white heart.
        if (model.isLiked == true) {
            heartView.setImageResource(R.drawable.icon_trend_like_small_red)
        } else {
            heartView.setImageResource(R.drawable.icon_trend_like_small_white)
        }

        // A missing count shows empty text rather than zero.
        txtLikeNum.text = model.likeNum?.let { formatCount(it) } ?: ""
    }


    private fun bindUser(holder: BaseViewHolder?, model: TrendBaseTweetViewModel?) {
        // If the model or its user is null, neither the avatar nor the name is touched.
        model?.user?.run {
            holder?.imgUserIcon?.loadAvatar(this.avatar)
            txtUserName.text = this.stageName
        }
    }

    private fun bindCover(holder: BaseViewHolder?, model: TrendBaseTweetViewModel?) {
        if (holder == null || model == null) {
            return
        }
        // Only video and image tweets yield a URL; for any other subtype url is null, nothing
        // below runs and the cover is left as it is.
        val url = when (model) {
            is TrendTweetVideoViewModel -> model.video?.coverUrl
            is TrendTweetImageViewModel -> model.images?.run { firstOrNull()?.url }
            else -> null
        }

        if (url != null) {
            // The same non-empty URL means this holder already requested that cover, so returning
            // avoids restarting the request.
            if (url == coverUrl && coverUrl.isNotEmpty()) {
                return
            }
            coverUrl = url
            val width = when (model) {
                is TrendTweetVideoViewModel -> model.video?.width
                is TrendTweetImageViewModel -> model.images?.let { it.firstOrNull()?.width }
                is TrendTweetMusicViewModel -> model.music?.recordings?.recording?.recordingCoverWidth
                else -> null
            }
            val height = when (model) {
                is TrendTweetVideoViewModel -> model.video?.height
                is TrendTweetImageViewModel -> model.images?.let { it.firstOrNull()?.height }
                is TrendTweetMusicViewModel -> model.music?.recordings?.recording?.recordingCoverHeight
                else -> null
            }

            ivCover.context.run {
                // coverUrl is already updated at this point, so when ActivityUtils rejects the
                // context, no request is made for that URL.
                if (ActivityUtils.isContextValid(this)) {
                    try {
                        // Width of one column in a two-column grid, passed below as urlWidthOption
                        // for the request.
                        val columnWidth = UrlWidthOptions.getColumnWidth(ivCover.context, 2)
                        // Shared by the listener and the getSize callback: if the image arrives
                        // before the size is known, beginLoad is skipped and the tracker gets no
                        // unmatched begin.
                        var isLoaded = false
                        val glideUrl = GlideUrl(coverUrl)

                        // Unknown source dimensions fall back to 100 × 100.
                        coverTarget.setWidth(width ?: 100)
                        coverTarget.setHeight(height ?: 100)

                        // Network URLs load as a GlideUrl and any other string loads as is. The
                        // fade-in runs only above API 22, and one drawable serves as both
                        // placeholder and error image.
                        GlideApp.with(this).asDrawable()
                                .let { if (UrlUtils.isNetworkUrl(coverUrl)) it.load(glideUrl) else it.load(coverUrl) }
                                .priority(Priority.IMMEDIATE)
                                .set(UrlWidthOptions.urlWidthOption, columnWidth)
                                .let { if (Build.VERSION.SDK_INT > 22) it.transition(GenericTransitionOptions.with(R.anim.feed_fade_in)) else it }
                                .error(R.drawable.trend_song_cover_place_holder)
                                .placeholder(R.drawable.trend_song_cover_place_holder)
                                .listener(object : RequestListener<Drawable> {
                                    // Returning false lets Glide still hand the drawable to
                                    // coverTarget.
                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        isLoaded = true
                                        // Closes the beginLoad recorded below, keyed by URL and
                                        // the holder's current adapterPosition.
                                        PreloadTracker.getInstance().endLoad(coverUrl, adapterPosition)
                                        return false
                                    }

                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        // Logs the first cause, or null if the exception lists
                                        // none, tagged "show".
                                        TrendEventLogger.logFeedCoverFailed(coverUrl, e?.causes?.run { firstOrNull() }, "show")
                                        PreloadTracker.getInstance().endLoad(coverUrl, adapterPosition)
                                        return false
                                    }
                                })
                                .into(coverTarget)
                                .apply {
                                    // Runs once the target knows its size; the load is counted as
                                    // begun only for a non-zero size and only if it has not
                                    // already finished.
                                    this.getSize { width, height ->
                                        if (width != 0 && height != 0 && !isLoaded) {
                                            PreloadTracker.getInstance().beginLoad(coverUrl, adapterPosition)
                                        }
                                    }
                                }
                    } catch (e: Exception) {
                        // Any exception while building the request is printed and swallowed, and
                        // the cover keeps whatever it showed before.
                        e.printStackTrace()
                    }
                }
            }
        }


    }

}
