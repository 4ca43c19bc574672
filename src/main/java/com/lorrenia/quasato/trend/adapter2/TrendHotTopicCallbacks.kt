/*
 * Creates and binds hot-topic rows, each holding a nested RecyclerView that lays out topic chips
 * in wrapping rows. Setup that should happen once per holder (layout manager, spacing, inner
 * adapter, click handlers) is done when the holder is built, and binding only refreshes the tag
 * and data. Topic clicks and the first showing of each model are reported through the optional
 * HotTopicListener, while the action text opens its link directly.
 */
package com.lorrenia.quasato.trend.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.quavarex.lego.e
import com.lorrenia.common.view.spacing.SpacingDecoration
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.trend.adapter.HotTopicAdapter
import com.lorrenia.quasato.trend.bean.TrendHotTopicViewModel
import com.lorrenia.quasato.trend.holder.TrendHotTopicViewHolder

class TrendHotTopicCallbacks(val listener: HotTopicListener? = null) : e<RecyclerView.ViewHolder, TrendHotTopicViewModel>() {

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_hot_topic_list, parent, false)
        return TrendHotTopicViewHolder(view, listener).also { holder ->
            val context = holder.itemView.context
            // Row direction with wrap lets topic chips continue on the next line instead of
            // scrolling sideways.
            holder.recyclerView.layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
            context.resources.getDimensionPixelSize(R.dimen.margin_normal_8).also {
                // This is added once per holder because decorations accumulate, so adding it on
                // each bind would widen the spacing every time a holder is reused.
                holder.recyclerView.addItemDecoration(SpacingDecoration(it))
            }
            holder.adapter = HotTopicAdapter(context, object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(dataList: MutableList<Any?>, position: Int) {
                    // An entry that is not a TopicModel gives null, so the URL and topic_id passed
                    // on are null too.
                    val item = dataList[position] as? TopicModel
                    listener?.onActionUrl(context, item?.actionUrl)
                    listener?.onTrackEvent(holder.buildTrackParams(item))
                }
            })
            holder.recyclerView.adapter = holder.adapter
            holder.txtAction.setOnClickListener { v ->
                (v.getTagModel(R.id.key_model))?.let { model ->
                    DeepLinkHandler.openUrl(v.context, model.actionUrl)
                }
            }
        }
    }

    /**
     * This assumes the holder came from the method above, since any other holder type throws
     * ClassCastException.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: TrendHotTopicViewModel) = (holder as TrendHotTopicViewHolder).bindItem(item as TrendHotTopicViewModel)

    private fun View.getTagModel(key: Int) = getTag(key) as? TrendHotTopicViewModel

    private fun TrendHotTopicViewHolder.buildTrackParams(item: TopicModel?): Map<String, Any?> = ArrayMap<String, Any?>().apply {
        // adapterPosition is the outer row's position, not the tapped chip's, and it is -1 while
        // the row has no settled position.
        put("index", adapterPosition)
        put("data_source_index", adapterPosition)
        put("container_type", "topic_list")
        put("topic_id", item?.topicId)
    }

    private fun TrendHotTopicViewHolder.bindItem(item: TrendHotTopicViewModel) = with(item) {
        // The tag is set on every bind because the click handler on txtAction is attached once
        // per holder. A recycled holder therefore opens the model it currently shows.
        txtAction.setTag(R.id.key_model, item)
        bind(item)
        // isShow lives on the model, so the event fires once per model instance even when the row
        // is rebound after scrolling.
        if (!isShow) {
            isShow = true
            listener?.onTopicEvent(this.containerType, this.id)
        }
    }

    interface HotTopicListener {
        fun onActionUrl(context: Context, actionUrl: String?)

        fun onTopicEvent(containerType: String?, id: String?)

        fun onTrackEvent(params: Map<String, Any?>)
    }
}
