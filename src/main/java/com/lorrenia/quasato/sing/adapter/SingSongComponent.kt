/*
 * Renders one song row in a RecyclerView list. The f(parent) override inflates the row layout into
 * a ViewHolder, and the f(holder, model) override fills that holder from the Model's SongBean.
 * Binding sets the cover, the tagged title, the artist, an uploader label styled by showType, a
 * free badge, and a play/pause icon. That icon follows the shared player's state when the song's
 * first rank entry matches the current recording. Clicks go to the optional Listener together with
 * the holder's adapter position.
 */
package com.lorrenia.quasato.sing.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.util.TagTextHelper

class SingSongComponent(private val listener: Listener?) : e<SingSongComponent.ViewHolder, SingSongComponent.Model>() {

    /**
     * song and position are mutable, while pageSize and songListName are fixed at creation.
     * Binding reads only song, and the whole Model is handed back unchanged to every Listener
     * callback.
     */
    data class Model(var song: SongBean, val pageSize: Int, var position: Int, val songListName: String?)

    /**
     * Each callback gets the bound Model plus holder.adapterPosition read at click time, which is
     * RecyclerView.NO_POSITION (-1) if the row is being removed.
     */
    interface Listener {
        fun onSingClick(model: Model, position: Int)

        fun onFollowingClick(model: Model, position: Int)

        fun onItemClick(model: Model, position: Int)

        fun onPlayClick(model: Model, position: Int)
    }

    override fun f(parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the root's layout params resolve.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_sing_song_component, parent, false)
        return ViewHolder(itemView)
    }

    override fun f(holder: ViewHolder, model: Model) {
        val song = model.song
        // The same placeholder is used while loading and on error, so a failed cover load still
        // shows the default art.
        GlideSdk.with(holder.cover).load(song.cover_image).placeholder(R.drawable.trend_song_cover_place_holder).error(R.drawable.trend_song_cover_place_holder).into(holder.cover)
        holder.title.setText(song.title)
        // The typeface and tags are set on every bind, so a recycled holder does not keep the
        // styling of the song it showed before.
        holder.title.setTypeFace(Typeface.DEFAULT)
        TagTextHelper.applyTags(holder.title, song.is_vip, song.token_price, song.hd, song.showScore, song.isSupoortCorrectAudio(), song.isLimitFree)
        holder.artist.text = song.artist
        // These three states are forced the same way for every song, whatever its data.
        holder.normal.visibility = View.VISIBLE
        holder.record.visibility = View.GONE
        holder.summary.isClickable = false
        // For example, showType 1 gives a red rounded badge with showDesc and no icon. showType 3
        // gives plain showDesc with a user icon. Any other value, including 0, shows the app name
        // with the official icon.
        when (song.showType) {
            1 -> {
                holder.uploader.background = ResourceUtils.getDrawable2(R.drawable.bg_red_corner_song)
                holder.uploader.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
                // A null showDesc becomes an empty label rather than failing.
                holder.uploader.text = ResourceUtils.wrapIfRtlStart(song.showDesc?:"")
                holder.uploader.setPadding(ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2))
                holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            3 -> {
                holder.uploader.background = null
                holder.uploader.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                holder.uploader.text = ResourceUtils.wrapIfRtlStart(song.showDesc?:"")
                holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0)
            }
            else -> {
                holder.uploader.background = null
                holder.uploader.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                holder.uploader.setText(R.string.app_name)
                holder.uploader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
            }
        }
        if (song.recommenDesc.isNullOrEmpty()) {
            holder.llFollowingSing.visibility = View.GONE
        } else {
            holder.llFollowingSing.visibility = View.GONE
            holder.tvFollowingSing.text =song.recommenDesc
        }

        // The free badge appears only for songs flagged isUnlockVipSongPlayad.
        if (song.isUnlockVipSongPlayad) {
            holder.ivFree.visibility = View.VISIBLE
        } else {
            holder.ivFree.visibility = View.GONE
        }

        val rankList = song.rankList
        // A null or empty rankList hides the play button entirely. Otherwise only the first entry
        // decides its icon.
        if (rankList.isNullOrEmpty()) {
            holder.ivPlayState.visibility = View.GONE
        } else {
            holder.ivPlayState.visibility = View.VISIBLE
            val rankInfoV2 = rankList[0]
            if (rankInfoV2 != null) {
                val currentItem = PlayerFacade.getCurrentItem()
                // The "== true" check makes a null current item count as a different recording,
                // which gives the play icon.
                if (currentItem?.isSameRecording(rankInfoV2.recording.id) == true) {
                    // Paused is checked first, so a paused matching song shows play even if the
                    // other flags are set. An active one, or one with unknown duration, shows
                    // pause. Any other matching state shows play.
                    if (QuasaToPlayerController.getInstance().isPaused) {
                        holder.ivPlayState.setBackgroundResource(R.drawable.icon_play_big)
                    } else if (QuasaToPlayerController.getInstance().isPlaybackActive || QuasaToPlayerController.getInstance().isDurationUnknown) {
                        holder.ivPlayState.setBackgroundResource(R.drawable.icon_pause_big)
                    } else {
                        holder.ivPlayState.setBackgroundResource(R.drawable.icon_play_big)
                    }
                } else {
                    holder.ivPlayState.setBackgroundResource(R.drawable.icon_play_big)
                }
            } else {
                holder.ivPlayState.setBackgroundResource(R.drawable.icon_play_big)
            }
        }
        // The click listeners are replaced on each bind, so they capture this bind's model rather
        // than a recycled row's old one.
        holder.itemView.setOnClickListener { listener?.onItemClick(model, holder.adapterPosition) }
        holder.flSingBt.setOnClickListener { listener?.onSingClick(model, holder.adapterPosition) }
        holder.llFollowingSing.setOnClickListener { listener?.onFollowingClick(model, holder.adapterPosition) }
        holder.ivPlayState.setOnClickListener { listener?.onPlayClick(model, holder.adapterPosition) }
    }

    /**
     * Child views are looked up lazily on first access. flSingBt is instead bound through
     * ViewFinder.bindView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val cover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.img_cover) }
        internal val title: MultiTagTextView by lazy { itemView.findViewById<MultiTagTextView>(R.id.txt_title) }
        internal val artist: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_artist) }
        internal val sing: TextView by lazy { itemView.findViewById<TextView>(R.id.btn_sing) }
        val flSingBt: FrameLayout by ViewFinder.bindView(this, R.id.ll_sing_button)
        internal val summary: View by lazy { itemView.findViewById<View>(R.id.lyt_summary) }
        internal val normal: View by lazy { itemView.findViewById<View>(R.id.lyt_normal) }
        internal val uploader: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_uploader) }
        internal val count: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_count) }
        internal val record: View by lazy { itemView.findViewById<View>(R.id.lyt_record) }
        internal val stage: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_record) }
        internal val llFollowingSing: View by lazy { itemView.findViewById<View>(R.id.ll_following_sing) }
        internal val ivPlayState: View by lazy { itemView.findViewById<View>(R.id.iv_play_state) }
        internal val tvFollowingSing: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_following_sing) }
        internal val ivFree: View by lazy { itemView.findViewById<View>(R.id.iv_free) }

        /**
         * This runs once per holder at creation and triggers title's lazy lookup immediately. Size
         * and colour are therefore not reapplied on each bind.
         */
        init {
            title.setTextSize(15f)
            title.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
        }
    }
}
