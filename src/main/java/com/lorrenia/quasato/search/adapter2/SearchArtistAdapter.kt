/*
 * Artist result adapter that passes the click listener and keyword to ArtistBaseAdapter and only
 * supplies the holder, an ArtistViewHolder2 inflated from item_search_aritst without attaching it
 * to the parent.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchArtistModel
import com.lorrenia.quasato.search.viewholder.ArtistViewHolder2

class SearchArtistAdapter(listener: ArtistBaseAdapter.OnArtistClickListener?, keyword: String?) : ArtistBaseAdapter<ArtistViewHolder2, SearchArtistModel>(listener, keyword) {
    override fun createHolder(parent: ViewGroup): ArtistViewHolder2 {
        return ArtistViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.item_search_aritst, parent, false))
    }
}
