/*
 * Adapter for the best-match artist result; it differs from SearchArtistAdapter only in inflating
 * item_search_artist_best for its ArtistViewHolder2.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchBestArtistModel
import com.lorrenia.quasato.search.viewholder.ArtistViewHolder2

class SearchBestArtistAdapter(listener: ArtistBaseAdapter.OnArtistClickListener?, keyword: String?) : ArtistBaseAdapter<ArtistViewHolder2, SearchBestArtistModel>(listener, keyword) {
    override fun createHolder(parent: ViewGroup): ArtistViewHolder2 {
        return ArtistViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.item_search_artist_best, parent, false))
    }
}
