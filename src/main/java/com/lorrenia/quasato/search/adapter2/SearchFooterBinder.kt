/*
 * Supplies the section footer row for the all-results list. createHolder inflates
 * search_all_section_footer, and bind passes the SearchFooterViewModel straight to the holder's
 * bindItem. No click handling or logging happens here.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchFooterViewModel
import com.lorrenia.quasato.search.viewholder.FooterViewHolder

/**
 * SearchAll footer Binder
 */
class SearchFooterBinder : e<RecyclerView.ViewHolder, Any>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder = createHolder(parent)

    /**
     * These casts are unchecked, so an item that is not a SearchFooterViewModel throws
     * ClassCastException.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: Any) = bind(holder as FooterViewHolder, item as SearchFooterViewModel)

    /** The model it binds, which its Any type argument does not give the adapter. */
    override fun getModelClass(): Class<*> = SearchFooterViewModel::class.java

    fun bind(holder: FooterViewHolder, model:SearchFooterViewModel) {
        holder.bindItem(model)
    }

    fun createHolder(parent: ViewGroup): FooterViewHolder {
        return FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_all_section_footer, parent, false))
    }
}
