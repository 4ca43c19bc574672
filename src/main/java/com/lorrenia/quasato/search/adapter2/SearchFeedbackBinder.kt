/*
 * Builds the row that asks for feedback when a search finds nothing; its click target is
 * tvClickHere. createHolder sets the click handler and logs a show event carrying the keyword.
 * bind stores the SearchAllFeedbackViewModel on tvClickHere, and the handler acts only when that
 * tag holds such a model. A click logs search_feedback and then calls the listener.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllFeedbackViewModel
import com.lorrenia.quasato.search.viewholder.AllFeedbackViewHolder

/**
 * 搜不到结果反馈Binder
 */
class SearchFeedbackBinder(var listener: FeedbackListener, private val keyword: String?) : e<RecyclerView.ViewHolder, Any>() {
    interface FeedbackListener {
        fun onFeedbackClick()
    }

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as AllFeedbackViewHolder, item as SearchAllFeedbackViewModel)

    /** The model it binds, which its Any type argument does not give the adapter. */
    override fun getModelClass(): Class<*> = SearchAllFeedbackViewModel::class.java

    fun bind(holder: AllFeedbackViewHolder, model: SearchAllFeedbackViewModel) {
        // The tag goes on tvClickHere rather than itemView, because that is the view the click
        // handler receives and reads from.
        holder.tvClickHere.setTag(R.id.key_model, model)
        holder.bindItem(model)
    }

    fun createHolder(parent: ViewGroup): AllFeedbackViewHolder {
        return AllFeedbackViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_feedback, parent, false)).apply {
            tvClickHere.setOnClickListener {
                readModelTag(it, R.id.key_model)?.let {
                    //搜索结果反馈
                    EventLogger.getInstance().logEvent("search_result", "search_feedback", null, CollectionUtils2.newMapOf("keyword", keyword))
                    // The qualified this selects the binder's listener field, which is read at
                    // click time, so assigning a new listener also affects holders that already
                    // exist.
                    this@SearchFeedbackBinder.listener.onFeedbackClick()
                }
            }
        }.apply {
            // 搜索结果反馈曝光
            EventLogger.getInstance().logShowEvent("search_result", "search_feedback", null, CollectionUtils2.newMapOf<Any>("keyword", keyword))
        }
    }

    private fun readModelTag(view: View, key: Int) = view.getTag(key) as? SearchAllFeedbackViewModel
}
