/*
 * Creates and binds topic rows in the all-results list and logs a click event and a one-time show
 * event for each topic. bind stores the TopicModel in the item view's tag. The click handler,
 * attached once in createHolder, reads that tag back, logs search_item_topic and then calls the
 * listener. onItemVisible forwards to trackShow, which checks the model's isShow flag and its
 * window position before logging topic_show. Both events share keyword, search_key, tab "all" and
 * index parameters.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.search.viewholder.TopicViewHolder

/**
 * SearchAll 话题 binder
 */
class SearchTopicBinder(var listener: TopicClickListener, var keyword: String?) : VisibleItemComponent<RecyclerView.ViewHolder, Any>() {
    /**
     * The listener here is non-null and is called directly, so every tagged click reaches it.
     */
    interface TopicClickListener {
        fun onTopicClick(model: TopicModel)
    }

    override fun onItemVisible(holder: RecyclerView.ViewHolder, item: Any) {
        trackShow(holder as TopicViewHolder, item as TopicModel)
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as TopicViewHolder, item as TopicModel)

    fun bind(holder: TopicViewHolder, model: TopicModel) {
        // Tagging on each bind keeps a recycled holder's click pointed at the topic it currently
        // shows.
        holder.itemView.setTag(R.id.key_model, model)
        holder.bindItem(model, keyword)
    }

    fun createHolder(parent: ViewGroup): TopicViewHolder {
        return TopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_search_topic_item, parent, false)).apply {
            itemView.setOnClickListener {
                readModelTag(it, R.id.key_model)?.let {
                    // Here the index goes in as a string, whereas the best-user binder puts the
                    // raw logIndex in.
                    val params = CollectionUtils2.newMapOf<Any>("topic_id", it.topicId,
                        "keyword", keyword,
                        "search_key", "${keyword}_${LogTimestamp.timestamp}",
                        "recommend", 0,
                        "tab", "all",
                        "index", it.logIndex.toString())

                    LogBypassBean(it.rInfo, "search_result", it.logIndex.toString()).putInto(params)

                    EventLogger.getInstance().logEvent("search_result",
                        "search_item_topic",
                        null,
                        params)

                    // The listener runs after the click event is logged.
                    listener.onTopicClick(it)
                }
            }
        }
    }


    /**
     * 上报曝光
     */
    fun trackShow(holder: TopicViewHolder, model: TopicModel) {
        // isShow is kept on the TopicModel itself, so each topic object is logged at most once.
        if (model.isShow) {
            return
        }

        val location = IntArray(2)
        holder.itemView.getLocationInWindow(location)
        val itemViewHeight = holder.itemView.height
        val visibleHeight = DeviceUtils2.getVisibleHeight()
        val realHeigth = DeviceUtils2.getScreenHeight()

        // The row is skipped when its top is at or below the visible height and its bottom reaches
        // the screen height. For example, with 1800 and 2000, a 250-pixel row at y 1820 ends at
        // 2070 and is skipped.
        if (location[1] >= visibleHeight && location[1] + itemViewHeight >= realHeigth) return

        model.isShow = true

        val params = CollectionUtils2.newMapOf<Any>("topic_id", model.topicId,
            "keyword", keyword,
            "search_key", "${keyword}_${LogTimestamp.timestamp}",
            "recommend", 0,
            "tab", "all",
            "index", model.logIndex.toString())

        LogBypassBean(model.rInfo, "search_result", model.logIndex.toString()).putInto(params)

        EventLogger.getInstance().logShowEvent("search_result",
            "topic_show",
            null,
            params)
    }

    /**
     * as? gives null for a missing tag or a tag of another type, so the click handler then does
     * nothing.
     */
    private fun readModelTag(view: View, key: Int) = view.getTag(key) as? TopicModel
}
