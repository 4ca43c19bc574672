/*
 * Renders background-music song rows. f(parent) inflates one of two row layouts, chosen by
 * bgmType, into a BgmSongHolder, and f(holder, model) fills that holder from a mutable
 * BgmSongModel. The model's flags inUse, playing, autoPlay, ready and wavePlaying decide which of
 * the square cover, rotating circle cover, wave bar, spinner and play icon are shown, so callers
 * change those flags and rebind the row to update it. Taps and several bind events are passed to
 * the optional BgmSongListener along with the bound model.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean

/**
 * a bgm item recyclerview adapter
 * @param listener bgm item listener
 */

class BgmSongAdapter(private val listener: BgmSongListener?, private val bgmType: String = "bgm_default") : e<BgmSongAdapter.BgmSongHolder, BgmSongAdapter.BgmSongModel>() {

    companion object {

    }

    override fun f(parent: ViewGroup): BgmSongHolder {
        // Only the exact value "bgm_search" selects the gray layout; any other bgmType, including
        // the default, uses capturelib_item_bgm_song. Both layouts feed the same BgmSongHolder, so
        // each must contain every id it binds.
        val layout = if (bgmType == "bgm_search") R.layout.capturelib_item_bgm_song_new_gray else R.layout.capturelib_item_bgm_song
        return BgmSongHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    /** bgm song holder  */
    class BgmSongHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val songCover by bindView<ImageView>(R.id.iv_song_cover)
        val songCircleCover by bindView<ImageView>(R.id.iv_song_cover_circle)
        val tvSinger by bindView<TextView>(R.id.tv_singer)
        val tvTrim by bindView<TextView>(R.id.tv_go_video)
        val tvSingUse by bindView<TextView>(R.id.tv_sing)
        val tvSong by bindView<TextView>(R.id.tv_song)
        val ivPlay by bindView<ImageView>(R.id.img_play)
        val lytUse by bindView<View>(R.id.lyt_sing)
        val mwbPlaying by bindView<MusicWaveBar>(R.id.mwb_state_playing_capturelib_item_bgm_song)
        val pbPreparing by bindView<ProgressBar>(R.id.pb_state_loading_capturelib_item_bgm_song)
        val ivMore by bindView<ImageView>(R.id.iv_item_more)
        val tvDuration by bindView<TextView>(R.id.tv_duration)
    }

    /**
     * bind holder
     *
     * @param holder holder
     * @param model model
     */
    override fun f(holder: BgmSongHolder, model: BgmSongModel) {
        // Written on every bind, so a listener that receives the model can tell which row it came
        // from; it stays -1 until the model is first bound.
        model.adapterPosition = holder.adapterPosition

        // Loads only when the view's context passes ActivityUtils.isActivityAlive; otherwise
        // nothing is requested and the view keeps whatever it last showed.
        holder.songCover.context?.takeIf { ActivityUtils.isActivityAlive(it) }?.let {
            GlideSdk.with(it)
                    .load(model.coverUrl)
                    .placeholder(ResourceUtils.getDrawable2(R.drawable.baserecord_icon_circle_play_cover))
                    .error(ResourceUtils.getDrawable2(R.drawable.song_place_holder))
                    .transform(RoundedCorners(DimenUtils.dpToPx(4f)))
                    .into(holder.songCover)
        }

        // The same coverUrl is loaded a second time, circle-cropped, for the rotating cover; both
        // images load on every bind, though each branch below shows only one of them.
        holder.songCircleCover.context?.takeIf { ActivityUtils.isActivityAlive(it) }?.let {
            GlideSdk.with(it)
                    .load(model.coverUrl)
                    .placeholder(ResourceUtils.getDrawable2(R.drawable.song_place_holder))
                    .error(ResourceUtils.getDrawable2(R.drawable.song_place_holder))
                    .circleCrop()
                    .into(holder.songCircleCover)
        }

        holder.tvSong.text = model.song?.title
        // An empty name clears the text, so a recycled row never keeps the previous name.
        if (!TextUtils.isEmpty(model.userName)) {
            holder.tvSinger.text = ResourceUtils.wrapIfRtlStart(model.userName)
        } else {
            holder.tvSinger.text = ""
        }

        // Rows in use show lytUse and call onItemShown on every bind, and call onAutoPlay first
        // when videoFlag is true, so rebinding the same row repeats these calls.
        if (model.inUse) {
            holder.lytUse.visibility = View.VISIBLE
            if (model.videoFlag == true) {
                listener?.onAutoPlay(model)
            }
            listener?.onItemShown(model)
        } else {
            holder.lytUse.visibility = View.GONE
        }

        holder.ivPlay.setImageResource(if (model.playing) R.drawable.capture_bgm_stop else R.drawable.capture_bgm_play)

        // Picks the playback look. When ready and wavePlaying are both true, only the spinner
        // shows and the play icon stays invisible. When ready is true without wavePlaying, the
        // play icon shows with either a running wave bar and rotating circle cover (autoPlay and
        // playing both true) or a stopped wave bar and the square cover. When ready is false, the
        // row resets to the idle look.
        if (model.ready) {
            holder.pbPreparing.visibility = View.VISIBLE
            holder.ivPlay.visibility = View.INVISIBLE
            if (model.wavePlaying) {
                holder.pbPreparing.visibility = View.VISIBLE
                holder.mwbPlaying.hide()
                holder.songCircleCover.stopSelfRotate()
                holder.songCircleCover.visibility = View.INVISIBLE
                holder.songCover.visibility = View.VISIBLE
            } else {
                holder.pbPreparing.visibility = View.GONE
                holder.ivPlay.visibility = View.VISIBLE
                if (model.autoPlay && model.playing) {
                    holder.mwbPlaying.start()
                    holder.songCircleCover.visibility = View.VISIBLE
                    holder.songCover.visibility = View.INVISIBLE
                    // Every other branch calls stopSelfRotate, so a rebind that leaves this state
                    // stops the spin.
                    holder.songCircleCover.startSelfRotate(6000L)
                } else {
                    holder.mwbPlaying.visibility = View.VISIBLE
                    holder.mwbPlaying.stop()
                    holder.songCircleCover.stopSelfRotate()
                    holder.songCircleCover.visibility = View.INVISIBLE
                    holder.songCover.visibility = View.VISIBLE
                }
            }
        } else {
            holder.mwbPlaying.hide()
            holder.pbPreparing.visibility = View.GONE
            holder.songCircleCover.stopSelfRotate()
            holder.songCircleCover.visibility = View.INVISIBLE
            holder.songCover.visibility = View.VISIBLE
            holder.ivPlay.visibility = View.VISIBLE
        }
        holder.tvDuration.text = DateFormatUtils.formatDuration(model.duration)

        // Handlers are replaced on each bind and capture this model, so a recycled view reports
        // the model it was last bound to; a null listener makes taps do nothing.
        holder.tvSingUse.setOnClickListener {
            listener?.onSingClick(model)
        }

        holder.tvTrim.setOnClickListener {
            listener?.onTrimClick(model)
        }

        holder.itemView.setOnClickListener {
            listener?.onItemClick(model)
        }

        holder.ivMore.setOnClickListener {
            listener?.onMoreClick(model)
        }

        listener?.onItemBound(model)
    }

    /**
     * listener for bgm item click
     */
    interface BgmSongListener {
        /**
         * item selected
         * @param song bgm item model
         */
        fun onItemClick(song: BgmSongModel?)

        /**
         * Called with the bound model when tv_sing is tapped; tv_go_video taps go to onTrimClick.
         */
        fun onSingClick(song: BgmSongModel?)

        fun onTrimClick(song: BgmSongModel?)

        /**
         * item binding
         * @param song bgm item model
         */

        fun onItemBound(song: BgmSongModel?)

        /**
         * item shown
         * @param song bgm item model
         */

        fun onItemShown(song: BgmSongModel?)

        /**
         * Called during binding, before onItemShown, for rows whose model is in use and has
         * videoFlag true.
         */
        fun onAutoPlay(song: BgmSongModel?)

        /**
         * more item selected
         * @param song bgm item model
         */

        fun onMoreClick(song: BgmSongModel?)
    }

    /**
     * videoFlag is fixed at construction and nullable; binding treats null like false because it
     * checks == true.
     */
    class BgmSongModel(val videoFlag: Boolean? = false) {
        @JvmField var inUse = false
        @JvmField var url: String? = null
        @JvmField var song: SongBean? = null
        @JvmField var playing = false
        @JvmField var autoPlay = false
        @JvmField var ready = false
        /**
         * Until fromRecording replaces it, smId holds this instance's identity hash as text,
         * because the class does not override hashCode.
         */
        @JvmField var smId: String? = hashCode().toString()
        @JvmField var video: Boolean? = false     // contain video
        @JvmField var startTime = 0
        @JvmField var lyricOffset = 0L
        @JvmField var userName: String? = null
        @JvmField var userId: String? = null
        @JvmField var selected: Boolean? = false
        @JvmField var duration = 0L
        @JvmField var status = 0
        @JvmField var coverUrl: String? = null
        @JvmField var wavePlaying = false
        @JvmField var adapterPosition = -1  // model bind with adapterPosition

        /**
         * Overwrites the recording-derived fields on this instance and returns it for chaining;
         * inUse, playing, autoPlay, ready, selected and status keep their values. Because it sets
         * wavePlaying, the row shows the spinner state once ready is also set.
         */
        fun fromRecording(bgmRecordings: Recordings): BgmSongModel {
            smId = bgmRecordings.recording.smId
            url = bgmRecordings.recording.bgmUrl
            song = bgmRecordings.song
            // Multiplied by 1000, so a soundStartTime of 12 becomes 12000.
            startTime = bgmRecordings.recording.soundStartTime * 1000
            video = bgmRecordings.isVideo
            coverUrl = bgmRecordings.recording.cover_image
            lyricOffset = bgmRecordings.lyricStartOffsetTime
            // Multiplied as Long, so a duration of 215 becomes 215000L, which binding passes to
            // DateFormatUtils.formatDuration.
            duration = bgmRecordings.recording.duration * 1000L
            userName = bgmRecordings.user.stageName
            userId = bgmRecordings.userId
            wavePlaying = true
            return this
        }
    }
}
