/*
 * Shows tweet video items in a paged list, rendering each tweet's first video into a TextureView
 * whose Surface is handed to an ExhibitSurfaceListener for playback. createHolder wires the
 * surface callbacks, a follow-click event logger and the download button once per holder.
 * bindTweet then sizes the layouts from the video's dimensions, loads the cover and fills in the
 * user info and description. Surface callbacks pass the holder's currently bound model container.
 * Scroll events either re-send the existing surface when the holder is the expected page or, once
 * scrolling is idle, show the cover again on the other pages.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.element.ClickInterceptor
import com.lorrenia.quasato.detail.element.UserElement
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.playdetail.event.ExhibitScrollEvent
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.user.model.BaseUserModel

class TweetExhibitBinder(
    context: Context,
    fixedParams: Map<String, Any?>,
    interaction: ExhibitAdapter.ExhibitInteraction,
    val binder: ExhibitAdapter.ExhibitSurfaceListener
) : ExhibitAdapter<TweetExhibitBinder.TweetExhibitHolder, TweetExhibitBinder.TweetExhibitModel>(context, fixedParams, interaction) {
    override fun createItemHolder(parent: ViewGroup): TweetExhibitHolder {
        return createHolder(parent)
    }

    override fun f(holder: TweetExhibitHolder, item: TweetExhibitModel) {
        bindTweet(holder as TweetExhibitHolder, item as TweetExhibitModel)
    }

    fun bindModel(holder: ExhibitAdapter.ExhibitHolder<*>, model: ExhibitAdapter.ExhibitModel) {
        bindTweet(holder as TweetExhibitHolder, model as TweetExhibitModel)
    }

    override fun onScrollChanged(holder: TweetExhibitHolder, event: ExhibitScrollEvent) {
        toggleLikeFromHolder(holder as TweetExhibitHolder, event)
    }

    fun createHolder(parent: ViewGroup): TweetExhibitHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_detail_exhibit_tweet, parent, false)
        // These listeners are attached once per holder and read holder.model when they fire, so
        // they act on whichever model is bound at that moment.
        return TweetExhibitHolder(view).apply {
            ttrVideo.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                    // The Surface is kept on the holder so scroll events can hand it over again
                    // and destruction can release it.
                    val surface = Surface(texture)
                    this@apply.surface = surface
                    binder.onSurfaceCreated(model.container, surface)
                }

                override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                }

                // Notifies the listener before releasing the Surface. Returning true lets the
                // TextureView release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                    surface?.apply {
                        binder.onSurfaceDestroyed(model.container, this)
                        release()
                    }
                    surface = null
                    return true
                }

                override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
                    // Hide the cover once video frames start arriving
                    if (imgCover.visibility == View.VISIBLE) {
                        imgCover.visibility = View.INVISIBLE
                    }
                }
            }
            eleUserinfo.onFollowClickListener = object : ClickInterceptor<ToggleButton> {
                override fun intercept(view: ToggleButton): Boolean {
                    // The action is taken from the follow state before the toggle, so clicking on
                    // an already followed author logs "unfollow".
                    val action = if (model.container.tweetBean?.user?.isFollowed == true) "unfollow" else "follow"
                    // Copies fixedParams so the per-click keys (position, tweet id, adult-content
                    // type) are added to a fresh map rather than the shared one.
                    val params = fixedParams.toMutableMap().apply {
                        this["index"] = adapterPosition
                        this["sm_id"] = model.container.tweetBean?.tweetId
                        this["adult_content"] = BaseUserModel.getAdultContentLogType(model.container.tweetBean?.grade)
                    }
                    // The context must implement LogRecordSource, or this cast throws
                    // ClassCastException when the follow button is clicked.
                    val source = context as LogRecordSource
                    EventLogger.getInstance().log(source.page, action, source.source, params)
                    return false
                }

            }
            // Every tweet holder hides the gift area and shows download. The download click passes
            // the bound container and the holder's current position.
            lytGift.visibility = View.GONE
            lytDownload.visibility = View.VISIBLE
            lytDownload.setOnClickListener { interaction.onDownloadClick(model.container, adapterPosition) }
        }
    }

    fun bindTweet(holder: TweetExhibitHolder, model: TweetExhibitModel) {
        super.f(holder, model)
        val video = model.container.tweetBean?.videos?.getOrNull(0)
        // Example: for a 1080x1920 portrait video, lytExhibit gets min(1, 1.78) = 1 and lytInner
        // gets 0.5625. A 1920x1080 video gives 0.5625 and 1.78. A missing video or one with zero
        // height falls back to a 16:9 frame.
        if (video != null && video.height != 0) {
            holder.lytExhibit.setRatio(Math.min(1f, video.height * 1f / video.width))
            holder.lytInner.setRatio(video.width * 1f / video.height)
        } else {
            holder.lytExhibit.setRatio(9f / 16f)
            holder.lytInner.setRatio(16f / 9f)
        }
        // The cover is shown again on every bind and is hidden only by onSurfaceTextureUpdated
        // once frames arrive. The same default icon is used while loading and on load failure.
        holder.imgCover.visibility = View.VISIBLE
        GlideSdk.with(holder.imgCover).load(model.container.tweetBean?.videos?.getOrNull(0)?.coverUrl)
            .placeholder(R.drawable.video_defaut_icon).error(R.drawable.video_defaut_icon)
            .into(holder.imgCover)

        // INVISIBLE rather than GONE keeps the space for the user row when the tweet has no user.
        holder.eleUserinfo.visibility = if (model.container.tweetBean?.user != null) View.VISIBLE else View.INVISIBLE
        model.container.tweetBean?.also { tweet ->
            if (tweet.user != null) {
                holder.eleUserinfo.bind(tweet.user!!, tweet.createTime, null)
            }
        }

        HashTagHelper.displayTagText(model.container.tweetBean?.text, holder.txtDesc)
    }

    protected fun toggleLikeFromHolder(holder: TweetExhibitHolder, event: ExhibitScrollEvent) {
        super.onScrollChanged(holder, event)
        // For the expected page, an existing surface is offered to the listener again. If none
        // exists yet, onSurfaceTextureAvailable sends it when the texture appears.
        if (holder.adapterPosition == event.expected) {
            holder.surface?.also {
                binder.onSurfaceCreated(holder.model.container, it)
            }
        } else if (holder.adapterPosition != event.expected && event.state == ViewPager2.SCROLL_STATE_IDLE) {
            // Non-expected pages show their cover again only after scrolling settles to idle, not
            // during the drag.
            holder.imgCover.visibility = View.VISIBLE
        }
    }

    /**
     * Copies the tweet id, follow flags, like state and counters from the container at
     * construction. equals and hashCode use only these copies, so two models of the same tweet
     * differ once a like, follow or count differs.
     */
    class TweetExhibitModel(origin: TweetContainerBean, isBinderPosition: Boolean) :
        ExhibitAdapter.ExhibitModel(origin, isBinderPosition) {
        val tweetId: String
        var followState: Int
        var liked: Boolean

        var commentCount: Int
        var repostCount: Int
        var shareCount: Int

        init {
            val tweet = (origin.tweetBean ?: null)
            // With no tweet, the id is empty, the counters are zero and liked is false.
            tweetId = tweet?.tweetId ?: ""
            // Bit flags: tweet author, recording owner, invited user followed
            followState = (if (tweet?.user?.isFollowed == true) 0x01 else 0) +
                    (if (tweet?.recoding?.user?.isFollowed == true) 0x02 else 0) +
                    (if (tweet?.recoding?.user_invite?.isFollowed == true) 0x04 else 0)
            liked = tweet?.isLiked ?: false
            commentCount = tweet?.commentNum ?: 0
            repostCount = tweet?.repostNum ?: 0
            shareCount = tweet?.shareNum ?: 0
        }

        /**
         * Neither origin nor isBinderPosition takes part in this comparison.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TweetExhibitModel) return false
            if (tweetId != other.tweetId) return false
            if (followState != other.followState) return false
            if (liked != other.liked) return false
            if (commentCount != other.commentCount) return false
            if (repostCount != other.repostCount) return false
            if (shareCount != other.shareCount) return false
            return true
        }

        override fun hashCode(): Int {
            var result = tweetId.hashCode()
            result = 31 * result + followState.hashCode()
            result = 31 * result + liked.hashCode()
            result = 31 * result + commentCount.hashCode()
            result = 31 * result + repostCount.hashCode()
            result = 31 * result + shareCount.hashCode()
            return result
        }
    }

    class TweetExhibitHolder(view: View) : ExhibitAdapter.ExhibitHolder<TweetExhibitModel>(view) {
        /**
         * Holds the live Surface for ttrVideo; it is null before the texture is available and
         * after it is destroyed.
         */
        var surface: Surface? = null

        val lytInner: EnhancedRelativeLayout by bindView(R.id.lyt_inner)
        val imgCover: ImageView by bindView(R.id.img_cover)
        val ttrVideo: TextureView by bindView(R.id.ttr_video)
        val eleUserinfo: UserElement by bindView(R.id.ele_userinfo)
        val txtDesc: TextView by bindView(R.id.txt_desc)
        val lytGift: LinearLayout by bindView(R.id.lyt_gift)
        val lytDownload: LinearLayout by bindView(R.id.lyt_download)
    }
}
