/*
 * Binds a SongBean to the shared common song-list row and reports itself as the selection_detail
 * page and source. bind styles the uploader label by showType, shows the sing count only when it
 * is positive, sets the title and its tags, and loads the cover. It then installs two click
 * handlers: the sing button starts recording through RecordingLauncher, and the row opens the song
 * detail page. Each handler logs a tag_result event carrying categoryId only when singEnabled is
 * true.
 */
package com.lorrenia.quasato.sing.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.TagTextHelper
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder

class SongItemBinder(private val singEnabled: Boolean, private val categoryId: String) : com.quavarex.lego.e<RecyclerView.ViewHolder, SongItemBinder.SongModel>(), LogRecordSource {
    data class SongModel(
            var song: SongBean
    )

    /**
     * Both values go to RecorderBridge.initPageSource before a launch, and the binder itself is
     * passed to launchSong as the source.
     */
    override fun getPage(): String = "selection_detail"
    override fun getSource(): String = "selection_detail"

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: SongModel) {
        bind(holder as SingCommonSongListViewHolder, model as SongModel)
    }

    fun bind(viewHolder: SingCommonSongListViewHolder, model: SongModel) {
        val songBean = model.song
        viewHolder.authorTextView.text = songBean.artist

        // With showType 1, showDesc appears in a red rounded badge; with 3, showDesc follows a
        // user icon; any other value shows the app name after the official icon. Every branch sets
        // the background, text color and start drawable so that a reused holder does not keep the
        // previous style.
        when (songBean.showType) {
            1 -> {
                viewHolder.uploaderTextView.apply {
                    background = ResourceUtils.getDrawable2(R.drawable.bg_red_corner_song)
                    setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
                    // A null showDesc is shown as empty text instead of failing.
                    text = ResourceUtils.wrapIfRtlStart(songBean.showDesc ?: "")
                    setPadding(ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2))
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            3 -> {
                viewHolder.uploaderTextView.apply {
                    background = null
                    setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                    text = ResourceUtils.wrapIfRtlStart(songBean.showDesc ?: "")
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0)
                }
            }
            else -> {
                viewHolder.uploaderTextView.apply {
                    background = null
                    setTextColor(ResourceUtils.getColor2(R.color.song_desc_color))
                    setText(R.string.app_name)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
                }
            }
        }

        // Zero or negative counts hide the view. For example, 0 gives GONE, while 12 gives VISIBLE
        // with the text "12".
        if (songBean.sing_count > 0) {
            viewHolder.detailTextView.visibility = View.VISIBLE
            viewHolder.detailTextView.text = songBean.sing_count.toString()
        } else {
            viewHolder.detailTextView.visibility = View.GONE
        }
        val title = songBean.title
        // An empty or null title clears the old text, so a reused holder never shows the
        // previous song's name.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.nameTextView.setText(title)
        } else {
            viewHolder.nameTextView.setText("")
        }
        // Called after the title text is set, on the same nameTextView.
        TagTextHelper.applyTags(viewHolder.nameTextView,
                songBean.is_vip,
                songBean.token_price,
                false,
                songBean.showScore,
                songBean.isSupoortCorrectAudio(),
                songBean.isLimitFree)
        GlideSdk.getRequestManager(viewHolder.itemView.context)
                .load(songBean.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(viewHolder.headImageView)

        // Visibility is set both ways because holders are reused across songs.
        viewHolder.freeImageView.visibility = if (songBean.isUnlockVipSongPlayad)View.VISIBLE else View.GONE
        // Both listeners are replaced on each bind and capture this songBean, so a recycled row
        // acts on its current song.
        viewHolder.singView.setOnClickListener(View.OnClickListener {
            RecorderBridge.initPageSource(getPage(), getSource(), -1)
            // adapterPosition is read at click time, so it gives the row's current position; it
            // can be NO_POSITION (-1) while the row is being removed.
            RecordingLauncher.launchSong(viewHolder.itemView.context, songBean, viewHolder.adapterPosition, this@SongItemBinder)
            if (singEnabled) {
                logItemClick(songBean)
            }
        })
        viewHolder.itemView.setOnClickListener(View.OnClickListener {
            ActivityJumpUtil.openSongDetailDefault(viewHolder.itemView.context, songBean.title, songBean.id)
            if (singEnabled) {
                logSingClick(songBean)
            }
        })
    }

    /**
     * Called from the sing-button handler; it logs event item_song with song_id, tag_id taken from
     * categoryId, and p_page and pos from the bean.
     */
    private fun logItemClick(bean: SongBean) {
        val map = ArrayMap<String, Any?>()
        map["song_id"] = bean.id
        map["tag_id"] = categoryId

        map["p_page"] = bean.getPage()
        map["pos"] = bean.getPos()
        EventLogger.getInstance().logEvent("tag_result", "item_song", null, map)
    }

    /**
     * Called from the row click handler; it sends the same fields as logItemClick under event
     * item_song_sing.
     */
    private fun logSingClick(bean: SongBean) {
        val map = ArrayMap<String, Any?>()
        map["song_id"] = bean.id
        map["tag_id"] = categoryId

        map["p_page"] = bean.getPage()
        map["pos"] = bean.getPos()

        EventLogger.getInstance().logEvent("tag_result", "item_song_sing", null, map)
    }

    /**
     * SingCommonSongListViewHolder supplies every view that bind touches.
     */
    fun createViewHolder(parent: ViewGroup): SingCommonSongListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_common_song_list, parent, false)
        return SingCommonSongListViewHolder(view)
    }
}
