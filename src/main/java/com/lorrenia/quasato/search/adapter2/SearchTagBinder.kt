/*
 * Creates and binds tag rows in the search results and logs a one-time show event per tag.
 * createHolder gives SearchTagViewHolder the keyword and two source strings, and bind passes it
 * only the tag value. onItemVisible forwards to trackShow, which applies the same window-position
 * check as the other search binders before logging tag_show.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchTagModel
import com.lorrenia.quasato.search.viewholder.SearchTagViewHolder

/**
 * SearchAll tag Binder
 */
class SearchTagBinder(
    private var keyword: String?
) : VisibleItemComponent<RecyclerView.ViewHolder, Any>() {

    override fun onItemVisible(holder: RecyclerView.ViewHolder, item: Any) {
        trackShow(holder as SearchTagViewHolder, item as SearchTagModel)
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as SearchTagViewHolder, item as SearchTagModel)

    fun bind(holder: SearchTagViewHolder, model: SearchTagModel) {
        holder.bind(model.value)
    }

    fun createHolder(parent: ViewGroup): SearchTagViewHolder {
        // The holder receives the keyword as it stands when the holder is created, while trackShow
        // reads the field each time it runs.
        return SearchTagViewHolder(
            keyword,
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag, parent, false),
            "search_result",
            "search_result:all"
        )
    }

    /**
     * 上报曝光
     */
    fun trackShow(holder: SearchTagViewHolder, model: SearchTagModel) {
        val item = model.value
        val position = holder.adapterPosition

        // The flag sits on the tag item, so a tag already logged is skipped on every later
        // visibility call for the same object.
        if (item.isShow) {
            return
        }

        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val itemViewHeight = holder.itemView.height
        val visibleHeight = DeviceUtils2.getVisibleHeight()
        val realHeigth = DeviceUtils2.getScreenHeight()

        // A row is skipped when its top is at or below the visible height and its bottom reaches
        // the screen height. With visible height 1800 and screen height 2000, a row at y 1900 with
        // height 200 ends at 2100 and is skipped, leaving isShow false for a later attempt.
        if (location[1] >= visibleHeight && location[1] + itemViewHeight >= realHeigth) return

        item.isShow = true

        // The tab is "tag" here, not "all" as in the other search binders, and the index is the
        // raw logIndex.
        val params = CollectionUtils2.newMapOf<Any>("tag_id", item.id,
            "keyword", keyword,
            "search_key", "${keyword}_${LogTimestamp.timestamp}",
            "recommend", 0,
            "tab", "tag",
            "index", item.logIndex)

        LogBypassBean(item.rInfo, "search_result", item.logIndex.toString()).putInto(params)

        EventLogger.getInstance().logShowEvent("search_result", "tag_show", null, params)
    }

}
