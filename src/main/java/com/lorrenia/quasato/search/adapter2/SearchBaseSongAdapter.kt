/*
 * Shared base for song rows in search results: subclasses only inflate the view holder. This class
 * logs a one-time exposure when a row becomes visible, and it logs and forwards taps on the row
 * and on its sing button. Listeners are attached once when a holder is created, and each bind
 * stores the current model as a view tag, so the handlers read the model last bound to that view.
 * Every log call builds the same song parameters and lets a LogBypassBean built from the song's
 * rInfo add its own entries.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchSong
import com.lorrenia.quasato.search.model.SearchBaseSongModel
import com.lorrenia.quasato.search.viewholder.SearchSongViewHolder

abstract class SearchBaseSongAdapter<VH : SearchSongViewHolder, VM: SearchBaseSongModel>(var listener: SongClickListener, var keyword: String?, private val sourceType: Int) : VisibleItemComponent<VH, VM>() {
    override fun onItemVisible(holder: VH, model: VM) {
        // each song is reported only once
        if (model.value.isShow) return
        var visibleArray = IntArray(2)
        holder.itemView.getLocationInWindow(visibleArray)
        val height = holder.itemView.height
        val top = visibleArray[1]
        // A row counts as visible when its window top is above DeviceUtils2.getVisibleHeight() or
        // its bottom is above the screen height. For example, with top 1200, height 150, visible
        // height 1000 and screen height 1400, it passes because 1350 < 1400.
        if (top < DeviceUtils2.getVisibleHeight() || top + height < DeviceUtils2.getScreenHeight()) {
            // The flag is set before logging and lives on the song bean, so later calls for the
            // same bean stop at the guard above, even after the holder is recycled.
            model.value.isShow = true
            val searchSong = model.value
            // search_key joins the keyword and the shared timestamp, so keyword "love" with
            // timestamp 123 gives "love_123". A null keyword becomes "null_123".
            val params = CollectionUtils2.newMapOf<Any>("song_id", searchSong.id,
                "index", searchSong.index,
                "keyword", keyword,
                "search_key",
                keyword + "_" + LogTimestamp.timestamp,
                "recommend", 0,
                "tab", "all")
            val bypassBean = LogBypassBean(searchSong.rInfo, "search_result",
                searchSong.index.toString())
            bypassBean.putInto(params)
            EventLogger.instance().logExposure("search_result", "song_show", null, params)
        }
    }

    override fun f(parent: ViewGroup): VH {
        val holder = inflateViewHolder(parent)

        // Before the first bind the tag is unset, getModelFromTag returns null and the tap does
        // nothing.
        holder.itemView.setOnClickListener {
            getModelFromTag(it, R.id.key_model)?.let { model ->
                val searchSong = model.value
                val params = CollectionUtils2.newMapOf<Any>("song_id", searchSong.id,
                    "keyword", keyword,
                    "search_key",
                    keyword + "_" + LogTimestamp.timestamp,
                    "recommend", 0,
                    "tab", "all",
                    "index", searchSong.index)
                val bypassBean = LogBypassBean(searchSong.rInfo, "search_result",
                    searchSong.index.toString())
                bypassBean.putInto(params)
                EventLogger.instance().logEvent("search_result", "search_item_song", null, params)
                // The flush happens before control passes to the listener, so it comes ahead of
                // anything the callback starts.
                LogManager.flush()
                listener.onSongClick(searchSong)
            }
        }
        holder.mBtSing.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                getModelFromTag(view, R.id.key_model)?.let { model ->
                    val searchSong = model.value
                    val params = CollectionUtils2.newMapOf<Any>("song_id", searchSong.id,
                        "keyword", keyword,
                        "search_key",
                        keyword + "_" + LogTimestamp.timestamp,
                        "recommend", 0,
                        "tab", "all",
                        "index", searchSong.index)
                    val bypassBean = LogBypassBean(searchSong.rInfo, "search_result",
                        searchSong.index.toString())
                    bypassBean.putInto(params)
                    EventLogger.instance().logEvent("search_result", "search_item_song_sing", null,
                        params)
                    LogManager.flush()
                    listener.onSingClick(searchSong)
                }
            }
        }
        return holder
    }

    override fun f(holder: VH, model: VM) {
        // Both views get the model tag because the row handler and the sing-button handler each
        // read it from the view that was clicked.
        holder.itemView.setTag(R.id.key_model, model)
        holder.mBtSing.setTag(R.id.key_model, model)
        holder.bind(model, keyword, sourceType)
    }
    abstract fun inflateViewHolder(parent: ViewGroup): VH

    private fun getModelFromTag(view: View, @IdRes idRes: Int): VM? {
        return view.getTag(idRes) as VM?
    }

    interface SongClickListener {
        fun onSingClick(song: SearchSong)
        fun onSongClick(song: SearchSong)
    }
}
