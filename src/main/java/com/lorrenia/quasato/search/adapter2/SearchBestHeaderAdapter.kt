/*
 * Adapter for the section header in best-match results. It inflates search_section_header into a
 * BestHeaderViewHolder, and binding only passes the model to bindItem, with no click handling or
 * logging.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchBestHeaderViewModel
import com.lorrenia.quasato.search.viewholder.BestHeaderViewHolder

class SearchBestHeaderAdapter : e<BestHeaderViewHolder, SearchBestHeaderViewModel>() {

    override fun f(parent: ViewGroup): BestHeaderViewHolder {
        return BestHeaderViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.search_section_header, parent, false))
    }

    override fun f(holder: BestHeaderViewHolder, model: SearchBestHeaderViewModel) {
        holder.bindItem(model)
    }
}
