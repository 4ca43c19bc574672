/*
 * Shows song rows in a profile list. onCreateViewHolder2 inflates a SongHolder and sends row and
 * action-button taps to the listener. onBindViewHolder2 casts the item to SongItem and lets
 * bindItem fill in the cover, tagged title, artist and uploader line. bindItem also logs a
 * song_show event on each bind. The holder's item field, set at bind time, is what both click
 * handlers pass on.
 */
package com.lorrenia.quasato.profile.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.profile.holder.SongItem
import com.lorrenia.quasato.util.TagTextHelper

/**
 * 个人中心的歌曲binder
 */
class ProfileSongBinder(listener: ItemClickAdapter.OnItemClickListener, private val pageName: String, private val sourceName: String) : ItemClickAdapter<Any, RecyclerView.ViewHolder>(listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder2(holder: RecyclerView.ViewHolder, any: Any) {
        // Throws ClassCastException if given any other holder or item type.
        bindItem(holder as SongHolder, any as SongItem)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): SongHolder {
        val v: View = inflater.inflate(R.layout.item_profile_detail_song, parent, false)
        val holder = SongHolder(v)
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.item) }
        // Both taps call the same callback with the same item, so the listener can tell them apart
        // only by the clicked view it receives.
        holder.action.setOnClickListener { listener.onItemClick(it, holder.item) }
        return holder
    }

    protected fun bindItem(holder: SongHolder, item: SongItem) {
        // Set first, so the click handlers wired in createHolder pass this item from now on.
        holder.item = item
        GlideSdk.getRequestManager(SMAppUtils.getContext()).load(item.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(holder.cover)
        holder.title.setText(item.title)
        // The position comes from getHolderPosition at bind time. The event repeats each time the
        // row is rebound.
        EventLogger.getInstance().logEvent(pageName, "song_show", sourceName, CollectionUtils2.newMapOf("song_id", item.id, "show_song_position", getHolderPosition(holder)))
        // 设置Title右侧呈现内容
        TagTextHelper.applyTags(holder.title, false, 0, false, item.showScore, item.isSupoortCorrectAudio())
        holder.primary.text = item.artist
        //设置上传者或官方来源
        if (!TextUtils.isEmpty(item.description)) {
            // TextUtils.isEmpty treats both null and empty descriptions as missing and sends them
            // to the else branch.
            holder.summary.text = item.description
            holder.summary.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0)
        } else {
            // Both branches set the text and the start icon, so a recycled holder never keeps the
            // previous song's summary.
            holder.summary.setText(R.string.app_name)
            holder.summary.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
        }
    }

    class SongHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs on first access and is then cached for the holder.
         */
        internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val title: MultiTagTextView by lazy { view.findViewById<View>(R.id.txt_title) as MultiTagTextView }
        internal val primary: TextView by lazy { view.findViewById<View>(R.id.txt_primary) as TextView }
        internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }
        internal val action: TextView by lazy { view.findViewById<View>(R.id.btn_action) as TextView }

        var item: SongItem? = null

        /**
         * This runs once per holder, so the title style is not reapplied on bind. Reading title
         * here triggers its lazy lookup during construction.
         */
        init {
            title.setTextSize(14f)
            title.setTextColor(ResourceUtils.getColor2(R.color.st_light_black))
            title.setTypeFace(Typeface.DEFAULT_BOLD)

        }
    }
}
