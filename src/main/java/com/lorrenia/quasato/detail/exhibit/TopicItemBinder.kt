/*
 * Binds topic rows in a RecyclerView. Each model's name fills a single TextView, its type picks a
 * leading drawable, and a click on the row passes the model's id and link URL to the optional
 * listener. Holders come from one inflated layout, and the overridden callbacks cast to the
 * concrete holder and model types before delegating to createHolder and bind.
 */
package com.lorrenia.quasato.detail.exhibit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R

class TopicItemBinder : e<RecyclerView.ViewHolder, TopicItemBinder.TopicItemModel>() {

    /**
     * Optional; when null, row clicks do nothing. The click lambda reads this property when the
     * click happens, so a listener assigned after binding still receives clicks.
     */
    var listener: TopicClickListener? = null

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: TopicItemModel) {
        bind(holder as TopicViewHolder, item as TopicItemModel)
    }

    fun bind(holder: TopicViewHolder, model: TopicItemModel) {
        // A null name is shown as empty text.
        holder.tvName.text = model.name ?: ""
        // Leading icon depends on the item type; unknown types get no icon
        holder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
            when (model.type) {
                0 -> R.drawable.icon_topic_blue_bg
                1 -> R.drawable.icon_props_tag
                else -> 0
            },
            0,
            0,
            0
        )
        // The click listener is replaced on every bind, so a recycled row reports the model it was
        // last bound to.
        holder.itemView.setOnClickListener {
            listener?.onTopicClick(model.id, model.linkUrl)
        }
    }

    fun createHolder(parent: ViewGroup): TopicViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_video_detail_topic_item, parent, false)
        return TopicViewHolder(view)
    }

    data class TopicItemModel(var id: Long, var name: String?, var linkUrl: String?, var type: Int) {
        override fun toString(): String {
            return "Model(id=$id, name=$name, linkUrl=$linkUrl, type=$type)"
        }
    }

    interface TopicClickListener {
        fun onTopicClick(topicId: Long, topicLinkUrl: String?)
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name_view_video_detail_topic_item)
    }

    companion object
}
