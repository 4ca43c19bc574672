/*
 * Binds one row of the pick-song list. f(parent) inflates one of two item layouts, chosen by
 * source. f(holder, model) then fills the holder's views from a SongModel: its SongBean gives the
 * cover, title, tags, artist, uploader line and sing count. The model's selected, hasBgm, loading,
 * autoPlay and playing flags choose how the playback controls look. The optional Listener hears
 * about clicks and about each bind, and bindSong should run on the model before binding so that
 * hasBgm matches the song.
 */
package com.lorrenia.recorder.recorderlib.picksong.adapter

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
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.picksong.bean.RecordPickSongBean
import com.lorrenia.recorderinterfacelib.RecorderUtils
import com.lorrenia.quasato.general.bean.SongBean

/**
 * Lego component that shows one song row of the pick-song list.
 */
class SongAdapter(private val listener: Listener?, private val source: String = "song_default") : e<SongAdapter.ViewHolder, SongAdapter.SongModel>() {

    companion object {}

    /**
     * The same cover_image is loaded twice: once with rounded 4dp corners into songCover and once
     * circle-cropped into songCircleCover, so the static and rotating looks below only need to
     * toggle visibility. Each request is skipped when that view's context fails
     * ActivityUtils.isContextValid, and the placeholder and error images are the same drawable.
     */
    override fun f(holder: ViewHolder, model: SongModel) {
        holder.songCover.context?.takeIf { ActivityUtils.isContextValid(it) }
            ?.let { GlideSdk.getRequestManager(it) }
            ?.load(model.song?.cover_image)
            ?.placeholder(ResourceUtils.getDrawable2(com.lorrenia.recorder.recorderlib.R.drawable.baserecord_icon_circle_play_cover))
            ?.error(ResourceUtils.getDrawable2(com.lorrenia.recorder.recorderlib.R.drawable.baserecord_icon_circle_play_cover))
            ?.transform(RoundedCorners(DimenUtils.dpToPx(4f)))
            ?.into(holder.songCover)

        holder.songCircleCover.context?.takeIf { ActivityUtils.isContextValid(it) }
            ?.let { GlideSdk.getRequestManager(it) }
            ?.load(model.song?.cover_image)
            ?.placeholder(ResourceUtils.getDrawable2(com.lorrenia.recorder.recorderlib.R.drawable.baserecord_icon_circle_play_cover))
            ?.error(ResourceUtils.getDrawable2(com.lorrenia.recorder.recorderlib.R.drawable.baserecord_icon_circle_play_cover))
            ?.circleCrop()
            ?.into(holder.songCircleCover)
        holder.tvSong.setText(model.song?.title)
        // The "song_search" source inflates the gray layout in f(parent), so its title is drawn
        // dark; every other source gets white.
        if (source == "song_search") {
            holder.tvSong.setTextColor(ResourceUtils.getColor2(R.color.st_black_242629))
        } else {
            holder.tvSong.setTextColor(ResourceUtils.getColor2(R.color.white))
        }
        // With no song, every tag flag falls back to false and the price to 0; the fifth flag is
        // always passed as false here.
        RecorderUtils.updateSongTag(holder.tvSong, model.song?.is_vip ?: false, model.song?.token_price ?: 0, model.song?.hd ?: false, model.song?.showScore ?: false, false, model.song?.isLimitFree ?: false)
        // The singer text is written when the artist is non-empty and cleared otherwise, so a
        // recycled holder never keeps the artist of its previous row.
        if (!TextUtils.isEmpty(model.song?.artist)) {
            holder.tvSinger.text = ResourceUtils.wrapIfRtlStart(model.song?.artist)
        } else {
            holder.tvSinger.text = ""
        }
        // The use area is shown only while this row is playing.
        if (model.playing) {
            holder.lytUse.visibility = View.VISIBLE
        } else {
            holder.lytUse.visibility = View.GONE
        }

        // The icon only tracks playing; whether ivPlay is visible at all is decided by the
        // branches below.
        holder.ivPlay.setImageResource(if (model.playing) R.drawable.icon_song_item_stop else R.drawable.icon_song_item_play)
        // Example: selected, hasBgm and playing are true, loading is false. If autoPlay is true,
        // the spinner hides, the wave bar starts and the circular cover shows, rotating with 6000
        // passed to startSelfRotate. If autoPlay is false, the wave bar stays visible but stopped
        // and the square cover shows instead.
        if (model.selected && model.hasBgm) {
            // The spinner is shown and the play icon hidden first; the not-loading branch below
            // flips both back.
            holder.pbPreparing.visibility = View.VISIBLE
            holder.ivPlay.visibility = View.INVISIBLE
            if (model.loading) {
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
                    holder.songCircleCover.startSelfRotate(6000)
                } else {
                    holder.mwbPlaying.visibility = View.VISIBLE
                    holder.mwbPlaying.stop()
                    holder.songCircleCover.stopSelfRotate()
                    holder.songCircleCover.visibility = View.INVISIBLE
                    holder.songCover.visibility = View.VISIBLE
                }
            }
        } else {
            // Rows that are unselected or have no accompaniment hide the wave bar, stop the
            // rotation and show the square cover. They show the play icon only when hasBgm is
            // true, so a row without a bgm link has no play control.
            holder.mwbPlaying.hide()
            holder.songCircleCover.stopSelfRotate()
            holder.songCircleCover.visibility = View.INVISIBLE
            holder.songCover.visibility = View.VISIBLE
            holder.ivPlay.visibility = if (model.hasBgm) View.VISIBLE else View.GONE
            holder.pbPreparing.visibility = View.GONE
        }
        // showType 1 shows showDesc as a red rounded badge with 4dp/2dp padding and no icon. Type
        // 3 shows showDesc with the user icon. Any other value, including a null song, shows the
        // app name with the official icon. Types 3 and others reset the padding to
        // uploaderPadding, because a recycled holder may still carry the badge padding from type
        // 1.
        when (model.song?.showType) {
            1 -> {
                holder.tvUploader.background = ResourceUtils.getDrawable2(com.lorrenia.recorder.recorderlib.R.drawable.bg_red_corner_song)
                holder.tvUploader.setTextColor(ResourceUtils.getColor2(com.lorrenia.recorder.recorderlib.R.color.common_base_color))
                holder.tvUploader.text = ResourceUtils.wrapIfRtlStart(model.song?.showDesc ?: "")
                holder.tvUploader.setPadding(ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2),
                        ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2))
                holder.tvUploader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            3 -> {
                holder.tvUploader.background = null
                holder.tvUploader.setTextColor(ResourceUtils.getColor2(com.lorrenia.recorder.recorderlib.R.color.song_desc_color))
                holder.tvUploader.text = ResourceUtils.wrapIfRtlStart(model.song?.showDesc ?: "")
                holder.tvUploader.setPadding(holder.uploaderPadding[0], holder.uploaderPadding[1], holder.uploaderPadding[2], holder.uploaderPadding[3])
                holder.tvUploader.setCompoundDrawablesRelativeWithIntrinsicBounds(com.lorrenia.recorder.recorderlib.R.drawable.ic_song_user, 0, 0, 0)
            }
            else -> {
                holder.tvUploader.background = null
                holder.tvUploader.setTextColor(ResourceUtils.getColor2(com.lorrenia.recorder.recorderlib.R.color.song_desc_color))
                holder.tvUploader.setText(com.lorrenia.recorder.recorderlib.R.string.app_name)
                holder.tvUploader.setPadding(holder.uploaderPadding[0], holder.uploaderPadding[1], holder.uploaderPadding[2], holder.uploaderPadding[3])
                holder.tvUploader.setCompoundDrawablesRelativeWithIntrinsicBounds(com.lorrenia.recorder.recorderlib.R.drawable.icon_song_official, 0, 0, 0)
            }
        }

        // The count is hidden only when it equals exactly 0.
        if (model.song?.sing_count == 0) {
            holder.tvSongCount.visibility = View.GONE
        } else {
            holder.tvSongCount.visibility = View.VISIBLE
            holder.tvSongCount.text = model.song?.sing_count.toString()
        }
        // Both click listeners are replaced on every bind, so a recycled holder reports its
        // current model and not an older one.
        holder.tvSingUse.setOnClickListener {
            listener?.onUseClick(model)
        }
        holder.itemView.setOnClickListener {
            listener?.onItemClick(model)
        }
        // This fires on every bind, so a rebind of the same model reports it again.
        listener?.onItemBound(model)
    }

    /**
     * The layout is picked by the same source check used for the title color.
     */
    override fun f(parent: ViewGroup): ViewHolder {
        val layoutRes = if (source == "song_search") R.layout.recorderlib_item_song_gray else R.layout.recorderlib_item_song
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    interface Listener {
        fun onUseClick(model: SongModel?)
        fun onItemClick(model: SongModel?)
        fun onItemBound(model: SongModel?)
    }

    /**
     * Each view is looked up by id through bindView, so both item layouts are read through the
     * same set of ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSong: MultiTagTextView by bindView(R.id.tv_song)
        val ivPlay: ImageView by bindView(R.id.img_play)
        val songCircleCover: ImageView by bindView(R.id.iv_song_cover_circle)
        val tvSinger: TextView by bindView(R.id.tv_singer)
        val tvSingUse: TextView by bindView(R.id.tv_sing)
        val songCover: ImageView by bindView(R.id.iv_song_cover)
        val lytUse: View by bindView(R.id.lyt_sing)
        val tvSongCount: TextView by bindView(R.id.tv_sing_count)
        val pbPreparing: ProgressBar by bindView(R.id.pb_state_loading_capturelib_item_bgm_song)
        val tvUploader: TextView by bindView(R.id.tv_uploader)
        /** The uploader line's padding from the layout, restored for non-badge rows. */
        val uploaderPadding = intArrayOf(tvUploader.paddingLeft, tvUploader.paddingTop, tvUploader.paddingRight, tvUploader.paddingBottom)
        /**
         * Driven only through start, stop and hide in f, depending on the playback case.
         */
        val mwbPlaying: MusicWaveBar by bindView(R.id.mwb_state_playing_capturelib_item_bgm_song)
    }

    /**
     * Mutable per-row state: the caller sets the flags and f reads them on each bind.
     */
    class SongModel {
        @JvmField
        var song: SongBean? = null
        @JvmField
        var selected: Boolean = false
        @JvmField
        var autoPlay: Boolean = false
        @JvmField
        var playing: Boolean = false
        @JvmField
        var loading: Boolean = false

        /**
         * Until bindSong runs, the key is this object's hashCode as a string; bindSong replaces it
         * with the song id.
         */
        @JvmField
        var key = hashCode().toString()
        @JvmField
        var bgmUrl: String? = null
        @JvmField
        var hasBgm = false

        /**
         * bgmUrl is read only when the bean is a RecordPickSongBean, taking the recording of the
         * first rankList entry. Any other SongBean, or an empty or missing rankList, leaves bgmUrl
         * null and hasBgm false. Returns this for chaining.
         */
        fun bindSong(songBean: SongBean): SongModel {
            key = songBean.id
            song = songBean
            // 有伴奏链接时才显示并能播放
            bgmUrl = (if (songBean is RecordPickSongBean) songBean else null)?.rankList?.getOrNull(0)?.recording?.bgmUrl
            hasBgm = !bgmUrl.isNullOrEmpty()
            return this
        }
    }
}
