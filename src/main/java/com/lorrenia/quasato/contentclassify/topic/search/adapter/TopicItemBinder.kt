package com.lorrenia.quasato.contentclassify.topic.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.quasato.R

/**
 * Binds Model items to search topic rows; clicks are forwarded to listener, which may be null, in
 * which case taps do nothing.
 */
class TopicItemBinder : e<RecyclerView.ViewHolder, TopicItemBinder.Model>() {

    var listener: TopicClickListener? = null

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Model) {
        bind(holder as TopicItemViewHolder, item as Model)
    }

    fun createViewHolder(viewGroup: ViewGroup): TopicItemViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_search_topic_item, viewGroup, false)
        return TopicItemViewHolder(v)
    }

    fun bind(viewHolder: TopicItemViewHolder, model: Model) {
        viewHolder.tvIsNew.visibility = if (model.isNew) View.VISIBLE else View.GONE
        // Both badges use GONE rather than INVISIBLE, so a hidden badge takes no space and
        // recycled rows never keep a previous item's tag.
        viewHolder.hotRecommend.visibility = if (model.isRecommendTypeNew) View.VISIBLE else View.GONE

        // 首次绑定时 构造 SpannableString, 避免再次绑定创建对象
        if (model.wrappedSpannable == null) {
            // The highlighted text is cached on the model, so editing topicContent or lightContent
            // later has no effect unless wrappedSpannable is reset to null.
            val origin = ResourceUtils.getFormattedString(R.string.topic_template, model.topicContent)
            // An empty or null lightContent leaves the formatted template without a color span.
            val spannable = if (model.lightContent.isNullOrEmpty()) {
                origin
            } else {
                StringUtils.applyColorSpan(origin, model.lightContent
                    ?: "", R.color.control_tray_control, false)
            }
            model.wrappedSpannable = spannable
        }

        with(viewHolder) {
            tvContent.text = model.wrappedSpannable
            itemView.setOnClickListener {
                // The click reports the raw topicContent and id, not the highlighted text shown in
                // the row.
                listener?.onTopicClick(model.topicContent, model.id)
            }
        }
    }

    class TopicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent by findView<TextView>(R.id.tv_content_view_search_topic_item)
        val tvIsNew by findView<TextView>(R.id.tv_new_view_search_topic_item)
        val hotRecommend by findView<TextView>(R.id.hot_tag)
    }

    /**
     * Fields are mutable because bind writes wrappedSpannable back into the model after the first
     * bind.
     */
    data class Model(var id: Long,
                     var topicContent: String,
                     var lightContent: String? = null,
                     var isNew: Boolean = false,
                     var isRecommendTypeNew: Boolean = false,
                     var wrappedSpannable: CharSequence? = null
    )

    interface TopicClickListener {
        fun onTopicClick(topic: String, id: Long)
    }
}
