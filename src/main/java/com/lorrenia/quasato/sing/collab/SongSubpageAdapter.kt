/*
 * Turns SongBean items into rows of a song list and reports each row once as shown. The holder is
 * built with click handlers on the row, sing button, play-state icon and following-sing area, and
 * each handler passes its own view and the holder's current song to the listener. Each bind stores
 * the song in the holder and then sets the cover, title tags, uploader line, sing count, play
 * icon, following-sing text and free badge. The bound hook logs a "song_show" event the first time
 * a row is in view, using the item's isShow flag so it is not logged again.
 */
package com.lorrenia.quasato.sing.collab

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.util.TagTextHelper

/**
 * pageName is both the page name for the event logger and part of the LogBypassBean data;
 * sourceName is passed only as the event source.
 */
class SongSubpageAdapter(context: Context, listener: BaseSingBinder.ItemActionListener?, private val pageName: String, private val sourceName: String) : BaseSingBinder<SongBean, SongSubpageAdapter.SongViewHolder>(context, listener) {
    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): SongViewHolder {
        return inflateViewHolder(inflater, group)
    }

    override fun onHolderBound(holder: SongViewHolder, item: SongBean) {
        // The call goes through trackSongShow, which runs the base onHolderBound first, so the
        // base behavior on bound is kept.
        trackSongShow(holder as SongViewHolder, item)
    }

    override fun onBindViewHolder2(holder: SongViewHolder, item: SongBean) {
        bindSong(holder as SongViewHolder, item)
    }


    /**
     * The given inflater is not used; the layout is inflated from the parent's context. The
     * handlers read holder.song when clicked, not when created, so a recycled holder reports the
     * song bound last. Before the first bind, that value is null.
     */
    protected fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SongViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sing_subpage, parent, false)
        val holder = SongViewHolder(view)
        holder.itemView.setOnClickListener { listener?.onItemAction(holder.itemView, this@SongSubpageAdapter.javaClass, holder.song) }
        holder.sing.tag = "sing_button"
        holder.sing.setListener { listener?.onItemAction(holder.sing, this@SongSubpageAdapter.javaClass, holder.song) }
        holder.ivPlayState.setOnClickListener {
            listener?.onItemAction(holder.ivPlayState, this@SongSubpageAdapter.javaClass, holder.song)
        }
        holder.llFollowingSing.setOnClickListener {
            listener?.onItemAction(holder.llFollowingSing, this@SongSubpageAdapter.javaClass, holder.song)
        }
        return holder
    }

    /**
     * Holders are recycled, so every branch below sets its views in both states; otherwise a row
     * would keep the look of an earlier song.
     */
    protected fun bindSong(holder: SongViewHolder, item: SongBean) {
        holder.song = item
        //封面
        GlideSdk.getRequestManager(context).load(item.cover_image)
                .error(R.drawable.trend_song_cover_place_holder)
                .placeholder(R.drawable.trend_song_cover_place_holder)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .into(holder.cover)


        //标题 - 金额 - 分数等
        holder.title?.setText(item.title)
        TagTextHelper.applyTags(holder.title, item.is_vip, item.token_price,
                item.hd, item.showScore, item.isSupoortCorrectAudio, item.isLimitFree)

        holder.artist?.text = item.artist
        // The record layout is always hidden and the normal layout always shown, and the summary
        // is made non-clickable each time so clicks go to the row.
        holder.normal.visibility = View.VISIBLE
        holder.record.visibility = View.GONE
        holder.summary.isClickable = false

        //desc
        when (item.showType) {
            // Style 1 is a colored pill with padding and no icon. Style 3 is plain text with a
            // user icon. Any other value shows the app name with the official icon instead of
            // showDesc. Each branch sets the background, text color and start drawable again.
            1 -> {
                holder.uploader.background = ResourceUtils.getDrawable2(R.drawable.bg_red_corner_song)
                holder.uploader.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
                holder.uploader.text = ResourceUtils.wrapIfRtlStart(item.showDesc.orEmpty())
                holder.uploader.setPadding(ResourceUtils.dp2Px(4), ResourceUtils.dp2Px(2), ResourceUtils.dp2Px(4), ResourceUtils.dp2Px(2))
                holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            3 -> {
                holder.uploader.background = null
                holder.uploader.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                holder.uploader.text = ResourceUtils.wrapIfRtlStart(item.showDesc.orEmpty())
                holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0)
            }
            else -> {
                holder.uploader.background = null
                holder.uploader.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                holder.uploader.setText(R.string.app_name)
                holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
            }
        }

        //录音数量
        if (item.sing_count != 0) {
            holder.count.visibility = View.VISIBLE
            holder.count.text = item.sing_count.toString()
        } else {
            holder.count.visibility = View.INVISIBLE
        }

        //热榜录音
        if (item.rankList.isNullOrEmpty()) {
            holder.ivPlayState.visibility = View.GONE
        } else {
            holder.ivPlayState.visibility = View.VISIBLE
            // Only the first rankList entry is checked. If that entry is null, both flags stay
            // false and the play icon is shown.
            var isSongPlaying = false
            var isPlayForward = false
            item.rankList?.getOrNull(0)?.run {
                isSongPlaying = PlayerFacade.getCurrentItem()?.isSameRecording(recording.id) ?: false
                // "Forward" means the player's current item is this recording but the controller
                // reports it is not playing.
                isPlayForward = isSongPlaying && !QuasaToPlayerController.getInstance().isPlaying

            }
            if (isPlayForward) {
                // In that case the pause icon still appears when playback is active or the
                // duration is unknown. In every other case the play icon is shown.
                if (QuasaToPlayerController.getInstance().isPlaybackActive || QuasaToPlayerController.getInstance().isDurationUnknown) {
                    holder.ivPlayState.setBackgroundResource(R.drawable.icon_pause_big)
                } else {
                    holder.ivPlayState.setBackgroundResource(R.drawable.icon_play_big)
                }
            } else {
                holder.ivPlayState.setBackgroundResource(R.drawable.icon_play_big)
            }

        }

        //followingSing
        if (item.recommenDesc.isNullOrEmpty()) {
            holder.llFollowingSing.visibility = View.GONE
        } else {
            holder.llFollowingSing.visibility = View.VISIBLE
            holder.tvFollowingSing.text = item.recommenDesc
        }
        // The gray style is applied on every bind and does not depend on the song.
        holder.sing.setStyle(QuasaToButton.Style.gray)

        if (item.isUnlockVipSongPlayad) {
            holder.ivFree.visibility = View.VISIBLE
        } else {
            holder.ivFree.visibility = View.GONE
        }
    }

    /**
     * super.onHolderBound must run before the early return, so the base work happens even for
     * songs already logged.
     */
    protected fun trackSongShow(holder: SongViewHolder, item: SongBean) {
        super.onHolderBound(holder, item)
        if (item.isShow) return

        // Report the show event once, when the item lies within the visible area
        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val height = holder.itemView.height
        val top = location[1]
        // A row is skipped only if both its top and its bottom are off the visible area. Example:
        // visible height 1800 and screen height 2000. A row at top 1850 with height 200 ends at
        // 2050 and is skipped. A row at top 1700 is logged.
        if (top >= DeviceUtils2.getVisibleHeight() && top + height >= DeviceUtils2.getScreenHeight()) {
            return
        }
        // The flag is set before the event is sent, so a later bind of the same item returns early
        // even if logging fails.
        item.isShow = true
        // The adapter position is used for both show_song_position and index, and again as text
        // for the bypass data.
        val params: MutableMap<String, Any?> = CollectionUtils2.newMapOf(
                "song_id", item.id,
                "show_song_position", getItemPosition(holder),
                "index", getItemPosition(holder)
        )
        //录音
        if (item.rankList.isNullOrEmpty()) {
            // The 0/1 flags follow the same emptiness checks that bindSong uses to show the play
            // icon and the following-sing area.
            params["recommend_recording"] = 0
        } else {
            params["recommend_recording"] = 1
        }
        //好友录音
        if (item.recommenDesc.isNullOrEmpty()) {
            params["friend_recording"] = 0
        } else {
            params["friend_recording"] = 1
        }
        // A LogBypassBean is built from item.rInfo, the page name and the position, and is put
        // into params before the event is logged.
        LogBypassBean(item.rInfo, pageName, getItemPosition(holder).toString()).putInto(params)
        EventLogger.getInstance().logEvent(pageName,
                "song_show", sourceName, params)
    }


    /**
     * Each view is looked up on first use. Reading title in init means the title is found and
     * styled when the holder is built, so its size, bold face and color are set once and not on
     * each bind.
     */
    class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var song: SongBean? = null

        val cover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.img_cover) }
        val title: MultiTagTextView by lazy { itemView.findViewById<MultiTagTextView>(R.id.txt_title) }
        val artist: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_artist) }
        val sing: QuasaToButton by lazy { itemView.findViewById<QuasaToButton>(R.id.btn_sing) }
        val summary: View by lazy { itemView.findViewById<View>(R.id.lyt_summary) }
        val normal: View by lazy { itemView.findViewById<View>(R.id.lyt_normal) }
        val uploader: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_uploader) }
        val count: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_count) }
        val record: View by lazy { itemView.findViewById<View>(R.id.lyt_record) }
        val stage: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_record) }

        val llFollowingSing: View by lazy { itemView.findViewById<View>(R.id.ll_following_sing) }
        val ivPlayState: View by lazy { itemView.findViewById<View>(R.id.iv_play_state) }
        val tvFollowingSing: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_following_sing) }
        val ivFree: View by lazy { itemView.findViewById<View>(R.id.iv_free) }

        init {
            title.setTextSize(14f)
            title.setTypeFace(Typeface.DEFAULT_BOLD)
            title.setTextColor(ResourceUtils.getColor2(R.color.sing_item_black_color))
        }
    }
}
