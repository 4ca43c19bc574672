/*
 * Binds video rows of a detail list, each rendering into a TextureView whose Surface is handed to
 * an ExhibitSurfaceListener. newHolder installs the texture listener that creates, reports and
 * releases the holder's Surface. bindModel shows the cover image, and the first rendered frame
 * hides it again. Scroll events report the existing Surface again for the holder at event.expected
 * and bring the cover back for other holders when state is 0.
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
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.playdetail.event.ExhibitScrollEvent
import com.lorrenia.quasato.tweet.model.TweetContainerBean

class VideoExhibitBinder(context: Context, fixedParams: Map<String, Any?>, interaction: PreludeAdapter.PreludeInteraction, val binder: ExhibitAdapter.ExhibitSurfaceListener) : PreludeAdapter<VideoExhibitBinder.VideoViewHolder, VideoExhibitBinder.VideoModel>(context, fixedParams, interaction) {
    override fun f(holder: VideoViewHolder, pos: VideoModel) {
        val item = pos as VideoModel
        bindModel(holder as VideoViewHolder, item)
    }

    fun bindHolderModel(holder: ExhibitHolder<*>, model: ExhibitModel?) {
        bindModel(holder as VideoViewHolder, model as VideoModel)
    }

    fun onLyricDownloaded(holder: ExhibitHolder<*>, event: ExhibitScrollEvent) {
        toggleLikeFromHolder(holder as VideoViewHolder, event)
    }

    override fun onScrollChanged(holder: VideoViewHolder, event: ExhibitScrollEvent) {
        toggleLikeFromHolder(holder as VideoViewHolder, event)
    }

    fun bind(holder: PreludeHolder<*>, item: PreludeModel) {
        bindModel(holder as VideoViewHolder, item as VideoModel)
    }

    override fun createItemHolder(parent: ViewGroup): VideoViewHolder {
        return newHolder(parent)
    }

    fun newHolder(parent: ViewGroup): VideoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_detail_exhibit_video, parent, false)
        val holder = VideoViewHolder(view)
        // The listener lives as long as the holder, so it reads holder.model at callback time and
        // reports whichever container the holder is bound to then.
        holder.ttrVideo.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                // Stored on the holder so the destroy callback and scroll events can reuse the
                // same Surface.
                holder.surface = Surface(texture)
                binder.onSurfaceCreated(holder.model.container, holder.surface!!)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
                // Runs on every new frame, so the cover set by bindModel disappears once video has
                // rendered; the check skips repeated visibility writes.
                if (holder.imgCover.visibility == View.VISIBLE) {
                    holder.imgCover.visibility = View.INVISIBLE
                }
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                // The listener is told before the Surface is released and cleared, so it can
                // detach while the Surface is still valid; clearing it also keeps scroll events
                // from reporting a released Surface.
                if (holder.surface != null) {
                    binder.onSurfaceDestroyed(holder.model.container, holder.surface!!)
                    holder.surface?.release()
                    holder.surface=null
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

        }
        return holder
    }

    fun bindModel(holder: VideoViewHolder, model: VideoModel) {
        super.f(holder, model)
        // Each bind makes the cover visible again, because a recycled holder may have hidden it
        // after frames from its previous item.
        holder.imgCover.visibility = View.VISIBLE
        GlideSdk.with(holder.imgCover)
                .load(model.player?.getCoverImage())
                .placeholder(R.color.black)
                .into(holder.imgCover)
    }

    /**
     * For the holder at event.expected, an existing Surface is handed to the listener again even
     * if it was created earlier; with no Surface yet, onSurfaceTextureAvailable reports it later.
     * Example: expected 2, holder at 5, state 0 shows the cover; with any other state nothing
     * changes.
     */
    protected fun toggleLikeFromHolder(holder: VideoViewHolder, event: ExhibitScrollEvent) {
        super.onScrollChanged(holder, event)
        if (holder.adapterPosition == event.expected) {
            holder.surface?.apply {
                binder.onSurfaceCreated(holder.model.container, this)
            }
        } else if (holder.adapterPosition != event.expected&&event.state==0) {
            holder.imgCover.visibility = View.VISIBLE
        }
    }

    class VideoViewHolder(view: View) : PreludeAdapter.PreludeHolder<VideoModel>(view) {
        /**
         * Non-null only between the texture's available and destroyed callbacks.
         */
        var surface: Surface? = null
        val imgCover: ImageView by bindView(R.id.img_cover)
        val ttrVideo: TextureView by bindView(R.id.ttr_video)
    }

    class VideoModel(origin: TweetContainerBean, logged: Boolean, logRecordBean: LogRecordBean) : PreludeAdapter.PreludeModel(origin, logged, logRecordBean) {
        val tweetId: String = origin.tweetBean?.tweetId?:""
        /**
         * Example: only the recording user followed gives 2; all three followed give 7.
         */
        var followFlags = (if (origin.tweetBean?.user?.isFollowed == true) 1 else 0) +
                (if (origin.tweetBean?.recoding?.user?.isFollowed == true) 2 else 0) +
                (if (origin.tweetBean?.recoding?.user_invite?.isFollowed == true) 4 else 0)//bit flags: 1 tweet user followed, 2 recording user followed, 4 invited user followed
        var liked = origin.tweetBean?.isLiked ?: false
        var commentCount = origin.tweetBean?.commentNum ?: 0
        var repostCount = origin.tweetBean?.repostNum ?: 0
        var shareCount = origin.tweetBean?.shareNum ?: 0

        /**
         * Compares the same fields as AudioModel: tweet id, follow flags, like state and the three
         * counts, matching hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoModel) return false

            if (tweetId != other.tweetId) return false
            if (followFlags != other.followFlags) return false
            if (liked != other.liked) return false
            if (commentCount != other.commentCount) return false
            if (repostCount != other.repostCount) return false
            if (shareCount != other.shareCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tweetId.hashCode()
            result = 31 * result + followFlags.hashCode()
            result = 31 * result + liked.hashCode()
            result = 31 * result + commentCount.hashCode()
            result = 31 * result + repostCount.hashCode()
            result = 31 * result + shareCount.hashCode()
            return result
        }


    }

}
