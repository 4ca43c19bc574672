/*
 * Supplies the placeholder row for a search with no results. createHolder inflates the no-content
 * layout, and bind reads nothing from the SearchAllEmptyViewModel, so every such row shows the
 * layout as inflated.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllEmptyViewModel
import com.lorrenia.quasato.search.viewholder.PlaceholderViewHolder

/**
 * 暂无结果Binder
 */
class SearchEmptyBinder : e<RecyclerView.ViewHolder, Any>() {
    /**
     * Creation goes straight to createHolder; nothing is attached to the view.
     */
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    /**
     * These casts are unchecked, so a holder or item of another type throws ClassCastException
     * here.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as PlaceholderViewHolder, item as SearchAllEmptyViewModel)

    /** The model it binds, which its Any type argument does not give the adapter. */
    override fun getModelClass(): Class<*> = SearchAllEmptyViewModel::class.java

    fun createHolder(parent: ViewGroup): PlaceholderViewHolder {
        return PlaceholderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_no_content, parent, false))
    }

    fun bind(holder: PlaceholderViewHolder, model: SearchAllEmptyViewModel) {
    }
}
