/*
 * Fills one trend feed card from a TrendTweetMusicViewModel: author avatar and name, song title, a
 * cover image sized by the recording's proportions, like state and count, and hashtag chips. bind
 * runs four private binders in a fixed order. bindCover decides whether the origin block is shown,
 * and only when a recording exists does it call loadCover, bindLikes and showPlayButton. loadCover
 * keeps the last requested URL in coverUrl so that rebinding the same non-empty cover skips the
 * request. It reports each load's start and end to PreloadTracker, keyed by that URL and the
 * adapter position.
 */
package com.lorrenia.quasato.trend.holder

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatNumber
import com.lorrenia.framework.utils.extensions.isValidContext
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.preload.PreloadImageTarget
import com.lorrenia.quasato.trend.preload.PreloadTracker
import com.lorrenia.quasato.utils.MediaTypeUtils

/**
 * Open, so subclasses can override bind, setViewsVisibility and bindLikes.
 */
open class TrendTweetMusicViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imgUserIcon: AvatarView by bindView(R.id.img_user_icon)
    val ivCloseForYou: View by bindView(R.id.close_for_you)
    val originParent: View by bindView(R.id.layout_tweet_origin)
    val musicParent: View by bindView(R.id.layout_music_parent)
    val txtSongName: TextView by bindView(R.id.txt_song_name)
    val txtUserName: TextView by bindView(R.id.txt_user_name)
    val ivRecordingCover: ImageView by bindView(R.id.img_recording_cover)
    val ivRecordingPlay: ImageView by bindView(R.id.img_recording_play)
    val heartView: ImageView by bindView(R.id.heart_view)

    val txtLikeNum: TextView by bindView(R.id.tv_like_num)
    val ivVideoLabel: View by bindView(R.id.iv_video)

    val mLytCoverInner: AspectFrameLayout by bindView(R.id.lyt_inner)
    val mLytLabels: LinearLayout by bindView(R.id.lyt_hash_tags)
    /**
     * The last cover URL handed to loadCover, empty until one arrives; it also keys the
     * PreloadTracker calls and the failure log.
     */
    var coverUrl: String = ""
        private set
    var disposable: io.reactivex.disposables.Disposable? = null

    /**
     * A single target reused across binds; loadCover sets its width and height to the recording's
     * cover size before each request.
     */
    private val coverTarget = PreloadImageTarget(ivRecordingCover)

    open fun bind(model: TrendTweetMusicViewModel) {
        bindUser(model)
        bindSongName(model)
        bindCover(model)
        bindHashTags(model)

        itemView.contentDescription = "popular_content_item"
    }

    private fun bindUser(model: TrendTweetMusicViewModel) {
        // With no user, the avatar and name keep whatever an earlier bind left in them.
        model.user?.let { user ->
            imgUserIcon.loadAvatar(user.avatar)
            txtUserName.text = user.stageName
        }
    }

    private fun bindCover(model: TrendTweetMusicViewModel) {
        val recording = model.theMusic?.recording
        // Holds the ratio height over width for setAspectRatio. It stays 1.0 when there is no
        // recording or either cover dimension is zero or below; for example, 600 wide by 900 high
        // gives 900 / 600 = 1.5.
        var height = 1.0f
        recording?.let {
            if (it.recordingCoverWidth > 0 && it.recordingCoverHeight > 0) {
                try {
                    height =
                        it.recordingCoverHeight.toFloat() / it.recordingCoverWidth
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mLytCoverInner.setAspectRatio(height)
        // Hidden first so a recycled row never keeps an earlier item's video label; only a
        // media_type that MediaTypeUtils.isVideo accepts turns it back on.
        ivVideoLabel.visibility = View.GONE

        // The cover and the ratio above both come from recording, so they describe the same
        // recording.
        if (recording != null) {
            originParent.visibility = View.VISIBLE
            // bind runs bindSongName before this, so this VISIBLE overrides the INVISIBLE it set
            // for an empty title; the text stays empty. Likewise, the GONE in the else branch
            // hides even a non-empty title.
            setViewsVisibility(this, View.VISIBLE)
            loadCover(recording)
            recording.media_type?.let {
                ivVideoLabel.visibility = if (MediaTypeUtils.isVideo(it)) View.VISIBLE else View.GONE
            }
            bindLikes(model, recording, this)
            showPlayButton(recording?.id, recording?.is_public)
        } else {
            setViewsVisibility(this, View.GONE)
            originParent.visibility = View.GONE
        }
    }

    /**
     * A null holder does nothing. Only these five views are touched; the heart, like count, video
     * label and hashtag row are set elsewhere.
     */
    open fun setViewsVisibility(holder: TrendTweetMusicViewHolder2?, visibility: Int) {
        holder ?: return
        holder.ivRecordingCover.visibility = visibility
        holder.ivRecordingPlay.visibility = visibility
        holder.txtSongName.visibility = visibility
        holder.imgUserIcon.visibility = visibility
        holder.ivCloseForYou.visibility = visibility
    }


    open fun bindLikes(model: TrendTweetMusicViewModel, recording: RecordingBean?, holder: TrendTweetMusicViewHolder2) {
        // The count is shown whenever a recording exists and reads empty when likeNum is null; a
        // null isLiked gets the gray heart.
        txtLikeNum.visibility = View.VISIBLE
        if (model.isLiked == true) {
            heartView.setImageResource(R.drawable.icon_trend_like_small_red)
        } else {
            heartView.setImageResource(R.drawable.icon_trend_like_small_gray)
        }
        txtLikeNum.text = model.likeNum?.formatNumber() ?: ""
    }

    private fun loadCover(bean: RecordingBean?) {
        bean ?: return
        // Skips a repeat request for the same non-empty URL on rebind; an empty URL never
        // short-circuits, so it is requested again each time.
        if (coverUrl == bean.cover_image && coverUrl.isNotEmpty()) {
            return
        }

        // These are the recording's stored cover dimensions, not the view's measured size.
        val w = bean.recordingCoverWidth
        val h = bean.recordingCoverHeight
        coverUrl = bean.cover_image ?: ""
        val context = ivRecordingCover.context
        if (!context.isValidContext())
            return

        try {
            // The column width for a two-column layout, passed to the request through the
            // urlWidthOption option.
            val quality = UrlWidthOptions.getColumnWidth(ivRecordingCover.context, 2)
            // Set by onResourceReady. When the result arrives before the size callback, as with a
            // synchronous cache hit, beginLoad is skipped so no begin is recorded after the load
            // has already ended.
            var loaded = false
            val loadUrl = GlideUrl(coverUrl)
            coverTarget.setWidth(w)
            coverTarget.setHeight(h)

            GlideApp.with(context)
                    .asDrawable()
                    .let {
                        // UrlUtils.useGlideUrl chooses between loading the wrapped GlideUrl and
                        // the plain string.
                        if (UrlUtils.useGlideUrl(coverUrl))
                            it.load(loadUrl)
                        else
                            it.load(coverUrl)
                    }
                    .priority(Priority.IMMEDIATE)
                    .set(UrlWidthOptions.urlWidthOption, quality)
                    .apply {
                        // The fade-in transition is applied only above API 22; older devices show
                        // the image without it.
                        if (Build.VERSION.SDK_INT > 22) {
                            transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                        }
                    }
                    .placeholder(R.drawable.trend_song_cover_place_holder)
                    .error(R.drawable.trend_song_cover_place_holder)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Logs the first cause, if any. Both callbacks return false, so Glide
                            // still puts the error drawable or the resource into coverTarget.
                            // adapterPosition is read when the callback fires, not when the
                            // request began.
                            TrendEventLogger.logFeedCoverFailed(coverUrl, e?.causes?.firstOrNull(), "show")
                            PreloadTracker.getInstance().endLoad(coverUrl, adapterPosition)
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            loaded = true
                            PreloadTracker.getInstance().endLoad(coverUrl, adapterPosition)
                            return false
                        }
                    })
                    .into(coverTarget)
                    .getSize(object : SizeReadyCallback {
                        override fun onSizeReady(w: Int, h: Int) {
                            // A zero width or height starts no tracking, so no beginLoad is sent
                            // for this request.
                            if (w == 0 || h == 0) {
                                //ignore
                            } else {
                                if (!loaded) PreloadTracker.getInstance().beginLoad(coverUrl, adapterPosition)
                            }
                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showPlayButton(s: String?, b: Boolean?) {
        ivRecordingPlay.setImageResource(R.drawable.icon_play_big)
    }

    private fun bindSongName(model: TrendTweetMusicViewModel) {
        val songName = model.theMusic?.song?.title
        // A null or empty title leaves the view INVISIBLE, which keeps its layout space, and
        // clears its text.
        if (!songName.isNullOrEmpty()) {
            txtSongName.visibility = View.VISIBLE
            txtSongName.text = songName
        } else {
            txtSongName.visibility = View.INVISIBLE
            txtSongName.text = ""
        }
    }

    private fun bindHashTags(model: TrendTweetMusicViewModel) {
        // Hidden first; it becomes visible whenever hashLabels is non-null, even for an empty
        // list, which shows an empty row.
        mLytLabels.visibility = View.GONE
        model.hashLabels?.let {
            mLytLabels.visibility = View.VISIBLE
            // Clears chips left from a previous bind before new ones are added.
            if (mLytLabels.childCount > 0) {
                mLytLabels.removeAllViews()
            }
            // One LayoutParams instance is shared by every chip, so each chip, including the
            // first, gets the same 7dp start margin.
            val layoutParamsHost = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            model.hashLabels?.let {
                for ((index, label) in it.withIndex()) {
                    // return@let leaves the inner let, so the first empty label ends the loop;
                    // ["a", "", "b"] shows only "a".
                    if (label.isEmpty()) return@let
                    val textView = LayoutInflater.from(mLytLabels.context)
                            .inflate(R.layout.item_popular_hash_tag, mLytLabels, false)
                    textView.findViewById<TextView>(R.id.txt_hashtag).apply {
                        text = ResourceUtils.wrapIfRtlStart(label)
                    }
                    // Backgrounds alternate by index: 0, 2, 4… get gradient one and 1, 3, 5… get
                    // gradient two.
                    val bgRes = if (index % 2 == 0) R.drawable.bg_hash_tag_popular_gradient_one else R.drawable.bg_hash_tag_popular_gradient_two
                    textView.background = ResourceUtils.getDrawable2(bgRes)

                    layoutParamsHost.marginStart = ResourceUtils.dpToPx(7.0f)
                    mLytLabels.addView(textView, layoutParamsHost)
                }
            }
        }
    }

}
