package com.lorrenia.quasato.contentclassify.topic.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.quasato.R

/**
 * Binds section header rows that show a category title in the topic search list.
 */
class TopicCategoryBinder : e<RecyclerView.ViewHolder, TopicCategoryBinder.Model>() {

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Model) {
        // The cast throws if an item of another Model type reaches this binder, so each binder
        // must be registered only for its own Model class.
        bind(holder as TopicCategoryViewHolder, item as Model)
    }

    fun bind(viewHolder: TopicCategoryViewHolder, model: Model) {
        with(viewHolder) {
            tvCategory.text = model.category
        }
    }

    fun createViewHolder(viewGroup: ViewGroup): TopicCategoryViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_search_topic_category_item, viewGroup, false)
        return TopicCategoryViewHolder(v)
    }

    class TopicCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategory by findView<TextView>(R.id.tv_title_view_search_topic_category_item)
    }

    /**
     * Only category is displayed here; index is carried along and never read in this binder.
     */
    data class Model(var index: Long, var category: String)
}
