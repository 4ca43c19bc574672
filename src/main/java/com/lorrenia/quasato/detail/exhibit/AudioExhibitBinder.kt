/*
 * Binds audio rows of a detail list, each showing a cover and an album slideshow run by
 * AlbumMvController. Every bind entry point casts to the audio types and ends in bindModel, and
 * both scroll entry points end in toggleLikeFromHolder. Scroll events decide, per holder, whether
 * its slideshow stops, loads an album or starts, by comparing the holder's adapter position with
 * event.expected. Album loads complete through AudioAlbumLoadCallback.
 */
package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.album.AlbumLoader
import com.lorrenia.quasato.general.album.mv.AlbumMvController
import com.lorrenia.quasato.general.album.mv.AlbumView
import com.lorrenia.quasato.playdetail.event.ExhibitScrollEvent
import com.lorrenia.quasato.tweet.model.TweetContainerBean

class AudioExhibitBinder(context: Context, fixedParams: Map<String, Any?>, interaction: PreludeAdapter.PreludeInteraction) : PreludeAdapter<AudioExhibitBinder.AudioViewHolder, AudioExhibitBinder.AudioModel>(context, fixedParams, interaction) {
    override fun f(holder: AudioViewHolder, pos: AudioModel) {
        val item = pos as AudioModel
        bindModel(holder as AudioViewHolder, item)
    }

    fun bindHolderModel(holder: ExhibitHolder<*>, model: ExhibitModel?) {
        bindModel(holder as AudioViewHolder, model as AudioModel)
    }

    fun onLyricDownloaded(holder: ExhibitHolder<*>, event: ExhibitScrollEvent) {
        toggleLikeFromHolder(holder as AudioViewHolder, event)
    }

    override fun onScrollChanged(holder: AudioViewHolder, event: ExhibitScrollEvent) {
        toggleLikeFromHolder(holder as AudioViewHolder, event)
    }

    fun bind(holder: PreludeHolder<*>, item: PreludeModel) {
        bindModel(holder as AudioViewHolder, item as AudioModel)
    }

    override fun createItemHolder(parent: ViewGroup): AudioViewHolder {
        return newHolder(parent)
    }

    fun newHolder(parent: ViewGroup): AudioViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_detail_exhibit_audio, parent, false)
        val holder = AudioViewHolder(view)
        return holder
    }

    /**
     * Runs the base binding first, then sets the controller's cover from the recording's cover
     * image.
     */
    fun bindModel(holder: AudioViewHolder, model: AudioModel) {
        super.f(holder, model)
        holder.albumController.setCover(model.player?.getCoverImage(), R.color.black, true)
    }

    /**
     * Three cases: a holder away from event.expected stops a playing slideshow; the holder at
     * event.expected with state 0 and no photos loads its album; otherwise a holder at
     * event.expected with photos that is not playing starts. Example: position 4, expected 4,
     * state 0, no photos gives a load for that recording; a later event after the photos arrive
     * starts it.
     */
    protected fun toggleLikeFromHolder(holder: AudioViewHolder, event: ExhibitScrollEvent) {
        super.onScrollChanged(holder, event)
        if (holder.adapterPosition != event.expected) {
            if (holder.albumController.isPlaying) {
                holder.albumController.stop()
            }
        } else if (holder.adapterPosition == event.expected && event.state == 0 && !holder.albumController.hasAlbumPhotos()) {
            val item = holder.model.player
            if (item != null) {
                // The recording id is passed both as the id to load and as the token that the
                // callback compares when the result returns.
                AlbumLoader.loadAlbumWithCallback(item.recordingId, item.recordingId, AudioAlbumLoadCallback(holder))
            }
        } else if (holder.adapterPosition != event.expected || !holder.albumController.isPlaying) {
            if (holder.adapterPosition == event.expected && holder.albumController.hasAlbumPhotos()) {
                if (!holder.albumController.isPlaying) {
                    holder.albumController.start()
                }
            }
        }
    }

    class AudioViewHolder(view: View) : PreludeAdapter.PreludeHolder<AudioModel>(view) {
        val album: AlbumView by bindView(R.id.abm_album)
        val albumController: AlbumMvController

        init {
            // The holder's view must belong to an SMBaseActivity, because this cast throws
            // otherwise; the controller wraps the album view and keeps its loading indicator
            // hidden.
            val activity = itemView.context as SMBaseActivity
            albumController = AlbumMvController(activity, album)
            albumController.setLoadingVisible(false)
        }
    }

    class AudioModel(origin: TweetContainerBean, logged: Boolean, logRecordBean: LogRecordBean) : PreludeAdapter.PreludeModel(origin, logged, logRecordBean) {
        val tweetId: String = origin.tweetBean?.tweetId?:""
        /**
         * Example: tweet user and invited user followed gives 1 + 4 = 5.
         */
        var followFlags = (if (origin.tweetBean?.user?.isFollowed == true) 1 else 0) +
                (if (origin.tweetBean?.recoding?.user?.isFollowed == true) 2 else 0) +
                (if (origin.tweetBean?.recoding?.user_invite?.isFollowed == true) 4 else 0)//bit flags: 1 tweet user followed, 2 recording user followed, 4 invited user followed
        var liked = origin.tweetBean?.isLiked ?: false
        var commentCount = origin.tweetBean?.commentNum ?: 0
        var repostCount = origin.tweetBean?.repostNum ?: 0
        var shareCount = origin.tweetBean?.shareNum ?: 0


        /**
         * Only tweetId, the follow flags, the like state and the three counts are compared, so two
         * models for the same tweet differ once any of these changes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AudioModel) return false

            if (tweetId != other.tweetId) return false
            if (followFlags != other.followFlags) return false
            if (liked != other.liked) return false
            if (commentCount != other.commentCount) return false
            if (repostCount != other.repostCount) return false
            if (shareCount != other.shareCount) return false

            return true
        }

        /**
         * Combines the same fields as equals with the multiply-by-31 scheme, so equal models hash
         * equally.
         */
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
