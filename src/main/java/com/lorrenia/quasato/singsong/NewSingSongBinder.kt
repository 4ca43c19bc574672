/*
 * Binds song rows of a RecyclerView list: each row shows the cover, title with tags, artist, an
 * uploader badge, a play or pause button and optional extra labels, and sends a one-time
 * "song_show" log event. BaseSingBinder calls onCreateViewHolder2 to build the holder,
 * onBindViewHolder2 to fill it and onHolderBound to report it. The holder's song field links these
 * steps: bindSong stores the item there, and the click listeners set up in createHolder read it
 * when a tap happens. The item's isShow flag keeps the show event to one per item, even when
 * holders are reused.
 */
package com.lorrenia.quasato.singsong

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.sing.collab.BaseSingBinder
import com.lorrenia.quasato.util.TagTextHelper

/**
 * pageName and sourceName are used only when the show event is logged.
 */
class NewSingSongBinder(
    context: Context,
    listener: BaseSingBinder.ItemActionListener?,
    private val pageName: String,
    private val sourceName: String
) :
    BaseSingBinder<SongBean, NewSingSongBinder.SongViewHolder>(context, listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): SongViewHolder {
        return createHolder(inflater, parent)
    }

    override fun onHolderBound(holder: SongViewHolder, item: SongBean) {
        trackSongShow(holder, item)
    }

    override fun onBindViewHolder2(holder: SongViewHolder, item: SongBean) {
        bindSong(holder, item)
    }

    /**
     * Inflates the row from the parent's context without attaching it, because RecyclerView
     * attaches it. The four click listeners read song at the moment of the tap, not when they are
     * created, so a reused holder reports the item it was last bound to. If no listener was
     * passed, taps do nothing.
     */
    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): SongViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_sing_song_binder, parent, false)
        return SongViewHolder(view).apply {
            itemView.setOnClickListener { _ -> listener?.onItemAction(itemView, this@NewSingSongBinder.javaClass, song) }
            singButton.setOnClickListener { _ -> listener?.onItemAction(singButton, this@NewSingSongBinder.javaClass, song) }
            playState.setOnClickListener { _ -> listener?.onItemAction(playState, this@NewSingSongBinder.javaClass, song) }
            followingSing.setOnClickListener { _ -> listener?.onItemAction(followingSing, this@NewSingSongBinder.javaClass, song) }
        }
    }

    /**
     * Sets every view whose state depends on the item on each call, so a recycled holder keeps
     * nothing from the previous item it showed.
     */
    protected fun bindSong(holder: SongViewHolder, item: SongBean) {
        with(holder) {
            holder.song = item
            // The placeholder and the error image are the same drawable, so a cover that is
            // missing or fails to load looks the same as one that is still loading. Corners are
            // rounded by 2dp.
            GlideSdk.getRequestManager(context).load(item.cover_image)
                .placeholder(R.drawable.trend_song_cover_place_holder)
                .error(R.drawable.trend_song_cover_place_holder)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f))).into(holder.cover)

            title.let { title ->
                title.setText(item.title)
                // The typeface is reset to the default on every bind, before the tags are applied.
                title.setTypeFace(Typeface.DEFAULT)
                TagTextHelper.applyTags(
                    title,
                    item.is_vip,
                    item.token_price,
                    item.hd,
                    item.showScore,
                    item.isSupoortCorrectAudio,
                    item.isLimitFree
                )
            }
            artist.text = item.artist

            // The record layout is always hidden and summary is never clickable here, so only the
            // normal layout is shown.
            normal.visibility = View.VISIBLE
            record.visibility = View.GONE
            summary.isClickable = false
            // Each branch sets the background, colour, text, padding and start icon. This stops
            // the badge style of a type-1 row from carrying over to a reused row. A showType of 1
            // gives the red badge with showDesc. A showType of 3 gives the user icon with
            // showDesc. Any other value shows the app name with the official icon. A null showDesc
            // becomes an empty string.
            when (item.showType) {
                1 -> {
                    uploader.background = ResourceUtils.getDrawable2(R.drawable.bg_red_corner_song)
                    uploader.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
                    uploader.text = ResourceUtils.wrapIfRtlStart(item.showDesc ?: "")
                    // This branch sets the badge padding; the other branches clear it.
                    uploader.setPadding(
                        ResourceUtils.dpToPx(4),
                        ResourceUtils.dpToPx(2),
                        ResourceUtils.dpToPx(4),
                        ResourceUtils.dpToPx(2)
                    )
                    uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
                3 -> {
                    uploader.background = null
                    uploader.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                    uploader.text = ResourceUtils.wrapIfRtlStart(item.showDesc ?: "")
                    uploader.setPadding(0, 0, 0, 0)
                    uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0)
                }
                else -> {
                    uploader.background = null
                    uploader.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                    uploader.setText(R.string.app_name)
                    uploader.setPadding(0, 0, 0, 0)
                    uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
                }
            }

            // Only the first entry of rankList is compared with the player's current item.
            if (item.rankList.isNullOrEmpty()) {
                playState.visibility = View.GONE
            } else {
                playState.visibility = View.VISIBLE
                val recordings = item.rankList?.get(0)
                // The pause icon appears only when that recording is the current item, the player
                // is not paused, and playback is either active or of unknown duration. For
                // example, if the current item matches, isPaused is false, isPlaybackActive is
                // false and isDurationUnknown is false, the play icon is shown.
                if (recordings != null && (PlayerFacade.getCurrentItem()?.isSameRecording(recordings.recording.id) == true)) {
                    //同一个播放单元
                    if (QuasaToPlayerController.getInstance()
                            .isPaused
                    ) {//并且暂停
                        playState.setBackgroundResource(R.drawable.icon_play_big)
                    } else {
                        // A player that is neither ready nor of unknown duration is not yet
                        // prepared, so the play icon stays until playback can actually run.
                        if (!QuasaToPlayerController.getInstance()
                                .isPlaybackActive && !QuasaToPlayerController.getInstance()
                                .isDurationUnknown
                        ) {
                            playState.setBackgroundResource(R.drawable.icon_play_big)
                        } else {
                            playState.setBackgroundResource(R.drawable.icon_pause_big)
                        }
                    }
                } else {
                    playState.setBackgroundResource(R.drawable.icon_play_big)
                }
            }

            // The following-sing label shows only when recommenDesc has text. Its text is set just
            // in that case.
            if (item.recommenDesc.isNullOrEmpty()) {
                followingSing.visibility = View.GONE
            } else {
                followingSing.visibility = View.VISIBLE
                followingText.text = item.recommenDesc
            }
            // The free marker depends only on isUnlockVipSongPlayad.
            if (item.isUnlockVipSongPlayad) {
                free.visibility = View.VISIBLE
            } else {
                free.visibility = View.GONE
            }

        }
    }

    /**
     * The base onHolderBound runs first, because the override of onHolderBound calls this method.
     * If isShow is already true, the method returns before measuring the row.
     */
    protected fun trackSongShow(holder: SongViewHolder, item: SongBean) {
        super.onHolderBound(holder, item)
        if (item.isShow) return
        val loc = IntArray(2)
        holder.itemView.getLocationInWindow(loc)
        // Log the show event only once, when the item lies within the visible area
        if (loc[1] < DeviceUtils2.getVisibleHeight() || loc[1] + holder.itemView.height < DeviceUtils2.getScreenHeight()) {
            item.isShow = true
            // The holder position is stored under both "show_song_position" and "index".
            val map = CollectionUtils2.newMapOf<Any>(
                "song_id", item.id,
                "show_song_position", getHolderPosition(holder),
                "index", getHolderPosition(holder)
            )
            // 1 or 0 records whether the row had a ranking recording, and so a play button.
            if (item.rankList.isNullOrEmpty()) {
                map["recommend_recording"] = 0
            } else {
                map["recommend_recording"] = 1
            }
            // 1 or 0 records whether the following-sing label was shown.
            if (item.recommenDesc.isNullOrEmpty()) {
                map["friend_recording"] = 0
            } else {
                map["friend_recording"] = 1
            }
            // The map is passed to LogBypassBean with rInfo, the page name and the position as a
            // string. Its putInto writes into this same map before the event is sent.
            LogBypassBean(item.rInfo, pageName, getHolderPosition(holder).toString()).putInto(map)

            EventLogger.getInstance().logEvent(pageName, "song_show", sourceName, map)
        }
    }

    /**
     * Most views are found with findViewById the first time they are used and then cached.
     * singButton is found through bindView instead.
     */
    class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.img_cover)
        }
        val title: MultiTagTextView by lazy {
            itemView.findViewById<MultiTagTextView>(R.id.txt_title)
        }
        val artist: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_artist)
        }
        val singButton: FrameLayout by bindView(R.id.ll_sing_button)
        val summary: View by lazy {
            itemView.findViewById<View>(R.id.lyt_summary)
        }
        val singText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.btn_sing)
        }
        val normal: View by lazy {
            itemView.findViewById<View>(R.id.lyt_normal)
        }
        val uploader: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_uploader)
        }
        val count: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_count)
        }
        val record: View by lazy {
            itemView.findViewById<View>(R.id.lyt_record)
        }
        val recordText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_record)
        }
        val followingSing: View by lazy {
            itemView.findViewById<View>(R.id.ll_following_sing)
        }
        val playState: View by lazy {
            itemView.findViewById<View>(R.id.iv_play_state)
        }
        val followingText: TextView by lazy {
            itemView.findViewById<TextView>(R.id.tv_following_sing)
        }
        val free: View by lazy {
            itemView.findViewById<View>(R.id.iv_free)
        }

        /**
         * This is null until the first bindSong. The click listeners pass it to the listener as it
         * is, so a tap before binding reports null.
         */
        var song: SongBean? = null

        /**
         * Using title here looks up the view while the holder is being built. Its size and colour
         * are set once per holder, not on every bind.
         */
        init {
            title.setTextSize(15f)
            title.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
        }
    }
}
