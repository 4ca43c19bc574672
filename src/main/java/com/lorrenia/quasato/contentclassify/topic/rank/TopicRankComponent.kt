/*
 * Renders one row of the topic rank list and passes taps to the optional listener. Binding stores
 * the model as a tag on the row view. The click handler, created once per holder, reads that tag
 * back, so a recycled row reports the model it currently shows. The rank number and its color come
 * from the holder's adapter position.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R

class TopicRankComponent(val listener: TopicRankItemListener? = null) : e<TopicRankComponent.TopicRankViewHolder, TopicRankComponent.Model>() {

    override fun f(parent: ViewGroup): TopicRankViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_rank, parent, false)
        val holder = TopicRankViewHolder(view)
        holder.itemView.setOnClickListener {
            // If no model has been bound yet, or no listener was given, the tap is ignored.
            it.getTag(R.id.key_model)?.let { model ->
                listener?.onItemClick(model as Model)
            }
        }
        return holder
    }

    override fun f(holder: TopicRankViewHolder, model: Model) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.topicName.text = ResourceUtils.formattedString(R.string.topic_template, model.name)
        // The position is zero-based: position 0 shows rank 1 in pink, and position 3 shows rank 4
        // in orange.
        val position = holder.adapterPosition
        when {
            position < 3 -> holder.tvRank.setTextColor(ResourceUtils.getColor2(R.color.st_pink))
            else -> holder.tvRank.setTextColor(ResourceUtils.getColor2(R.color.st_orange))
        }
        holder.tvRank.text = (position + 1).toString()
    }

    class Model {
        @JvmField
        var topicId: String? = null
        @JvmField
        var name: String? = null
        @JvmField
        var actionUrl: String? = null
        @JvmField
        var popNum: Long = 0
    }

    class TopicRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvRank: TextView by ViewFinder.find(this, R.id.tv_rank)
        val topicName: TextView by ViewFinder.find(this, R.id.topic_name)
    }

    interface TopicRankItemListener {
        fun onItemClick(item: Model)
    }
}
