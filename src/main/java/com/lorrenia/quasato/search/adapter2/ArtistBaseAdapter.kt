/*
 * Adapts search artist models into clickable rows and logs click and impression events for each.
 * The creating f(parent) builds a holder through the subclass's createHolder and attaches a click
 * listener. The binding f(holder, model) stores the model as a view tag under R.id.key_model and
 * then binds the row. The click listener reads that tag back, so a row must be bound before a
 * click can log or notify. Impressions are logged from onItemVisible, guarded by the artist's
 * isShow flag.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchArtist
import com.lorrenia.quasato.search.model.SearchBaseArtistModel
import com.lorrenia.quasato.search.viewholder.ArtistViewHolder2

abstract class ArtistBaseAdapter<VH : ArtistViewHolder2, VM : SearchBaseArtistModel>(
    val listener: OnArtistClickListener?,
    keyword: String?
) : VisibleItemComponent<VH, VM>() {

    /**
     * Passed to bindItem for highlighting and added to every logged event; it can only be changed
     * inside the class.
     */
    var keyword: String? = keyword
        private set

    interface OnArtistClickListener {
        fun onArtistClick(artist: SearchArtist)
    }

    abstract fun createHolder(parent: ViewGroup): VH

    override fun f(parent: ViewGroup): VH {
        return createHolder(parent).also { holder ->
            holder.itemView.setOnClickListener {
                // A view clicked before any bind has no tag, so findModel gives null and the click
                // does nothing.
                val model = it.findModel<VM>(R.id.key_model)
                model?.also { model ->
                    val artist = model.value
                    // search_key joins the keyword and the current LogTimestamp value with an
                    // underscore, e.g. keyword "abc" gives "abc_" plus the timestamp. A null
                    // keyword puts the text "null" before the underscore.
                    val paramsMap = CollectionUtils2.newMapOf<Any>(
                        "user_id",
                        artist.id,
                        "keyword",
                        keyword,
                        "search_key",
                        keyword + "_" + LogTimestamp.timestamp,
                        "recommend",
                        0,
                        "tab",
                        "all",
                        "index",
                        artist.logIndex
                    )

                    // Adds the artist's rInfo and list position to the same map, so they go out in
                    // the one click event.
                    LogBypassBean(artist.rInfo, "search_result", artist.logIndex.toString())
                        .putInto(paramsMap)
                    EventLogger.getInstance().logClick("search_result", "search_item_artist", null, paramsMap)
                    // The listener is called only after the event is logged, and only when a model
                    // was found.
                    listener?.onArtistClick(artist)
                }
            }
        }
    }

    override fun f(holder: VH, model: VM) {
        // The tag is replaced on every bind, so a recycled holder always reports the model it now
        // shows.
        holder.itemView.setTag(R.id.key_model, model)
        holder.bindItem(model, keyword)
    }

    /**
     * isShow is stored on the artist object, so once it is set the impression is not logged again,
     * even if the row scrolls away and comes back.
     */
    override fun onItemVisible(holder: VH, model: VM) {
        if (model.value.isShow)
            return
        val array = IntArray(2)
        // getLocationInWindow fills the array as [x, y], and only y, the top edge, is used below.
        holder.itemView.getLocationInWindow(array)
        val result = array[1]
        val viewHeight = holder.itemView.height

        // Report each artist only once, when its position falls inside the visible area
        if (result >= DeviceUtils2.getVisibleHeight() && result + viewHeight >= DeviceUtils2.getScreenHeight()) {
            return
        }

        // Set before logging, so a later call for the same artist returns at the first check.
        model.value.isShow = true
        val artist = model.value

        val paramsMap = CollectionUtils2.newMapOf<Any>(
            "user_id",
            artist.id,
            "keyword",
            keyword,
            "search_key",
            keyword + "_" + LogTimestamp.timestamp,
            "recommend",
            0,
            "tab",
            "all",
            "index",
            artist.logIndex
        )

        LogBypassBean(artist.rInfo, "search_result", artist.logIndex.toString())
            .putInto(paramsMap)
        EventLogger.getInstance().logShow("search_result", "artist_show", null, paramsMap)
    }

}

/**
 * Because VM is erased, the as? cast only filters out a null tag; a tag of another type would only
 * fail where the value is used.
 */
private fun <VM> View.findModel(key: Int): VM? {
    @Suppress("UNCHECKED_CAST")
    return this.getTag(key) as? VM
}
