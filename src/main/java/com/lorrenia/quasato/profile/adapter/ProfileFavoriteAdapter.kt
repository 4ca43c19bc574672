/*
 * Lists a profile's favorited recordings using the shared recording adapter, adding one date line
 * per row. Both creation hooks build a FavoriteViewHolder from the favorite layout, which the cast
 * in bindItem depends on. The row click sends the holder's recording to the listener. bindItem
 * lets the base class bind first, then shows the favorited date.
 */
package com.lorrenia.quasato.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.holder.ProfileRecordingItem

class ProfileFavoriteAdapter(listener: ItemClickAdapter.OnItemClickListener) : SharedRecordingAdapter(listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): SharedRecordingViewHolder {
        return createHolder(inflater, group)
    }

    override fun createItemHolder(inflater: LayoutInflater, parent: ViewGroup): SharedRecordingViewHolder {
        return createHolder(inflater, parent)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): FavoriteViewHolder {
        return FavoriteViewHolder(
                inflater.inflate(R.layout.item_profile_detail_favorite, parent, false)).apply {
            itemView.setOnClickListener {
                listener.onItemClick(it, recording)
            }
        }
    }

    /**
     * The base bind runs first, and this method then fills only the extra info text.
     */
    override fun bindItem(holder: SharedRecordingViewHolder, item: ProfileRecordingItem) {
        super.bindItem(holder, item)
        val favoriteHolder = holder as FavoriteViewHolder
        // A row without a recording keeps whatever visibility and text its info view had before.
        val recording = item.recording ?: return
        favoriteHolder.info.visibility = View.VISIBLE
        // favorited_at is a string of seconds, turned into milliseconds: "12" gives 12000; a blank
        // or non-numeric value gives 0.
        val time = (recording.favorited_at.toLongOrNull() ?: 0L) * 1000
        favoriteHolder.info.text = DateFormatUtils.formatDate(time, DateFormat2.YYYY_MM_DD)
    }


    /**
     * Adds the lazily looked-up info text view to the shared holder's views.
     */
    class FavoriteViewHolder(view: View) : SharedRecordingViewHolder(view) {
        internal val info: TextView by lazy { view.findViewById<View>(R.id.txt_info) as TextView }
    }
}
