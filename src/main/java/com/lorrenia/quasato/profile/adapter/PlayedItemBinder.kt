/*
 * Shows one recorded song in the profile list: onCreateViewHolder2 inflates the row and attaches a
 * click handler, and onBindViewHolder2 passes each record to bindItem, which stores it on the
 * holder and fills the cover and three text fields. Creation and binding sit in open protected
 * methods, so a subclass can replace either step.
 */
package com.lorrenia.quasato.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.SongRecord
import com.lorrenia.quasato.common.CommonUtils

/**
 * 个人页“录制的”单项目
 */
open class PlayedItemBinder(listener: ItemClickAdapter.OnItemClickListener) : ItemClickAdapter<SongRecord, PlayedItemBinder.PlayedViewHolder>(listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): PlayedViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder2(holder: PlayedViewHolder, data: SongRecord) {
        bindItem(holder as PlayedViewHolder, data as SongRecord)
    }

    protected open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlayedViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_played, parent, false)
        // The handler is attached once per holder and reads holder.item at click time, so it
        // reports the last bound record, or null if the row is clicked before any bind.
        return PlayedViewHolder(view).also { holder ->
            holder.itemView.setOnClickListener {
                listener.onItemClick(it, holder.item)
            }
        }
    }

    protected open fun bindItem(holder: PlayedViewHolder, item: SongRecord) {
        // Recycled holders are rebound, so overwriting item here keeps clicks matched to the row
        // now on screen.
        holder.item = item
        // The same drawable serves as placeholder and error image, so a recycled row shows it
        // rather than the previous cover until loading ends.
        GlideSdk.getRequestManager(CommonUtils.getContext())
                .load(item.coverUrl)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(holder.cover)
        holder.title.text = item.artist
        holder.primary.text = item.coverUrl
        holder.summary.text = ResourceUtils.getFormattedString(R.string.user_profile_recording_play, item.status)
    }

    class PlayedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up on first access and then kept for the holder's lifetime.
         */
        internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val title: TextView by lazy { view.findViewById<View>(R.id.txt_title) as TextView }
        internal val primary: TextView by lazy { view.findViewById<View>(R.id.txt_primary) as TextView }
        internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }

        /**
         * 绑定的数据
         */
        var item: SongRecord? = null
    }
}
