/*
 * Supplies the concrete song row for SearchBaseSongAdapter by inflating item_search_song and
 * wrapping it in a SearchSongViewHolder. The listener, keyword and from values go straight to the
 * base class.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchSongModel
import com.lorrenia.quasato.search.viewholder.SearchSongViewHolder

class SongAdapter(listener: SearchBaseSongAdapter.SongClickListener, keyword: String?, from: Int) :
    SearchBaseSongAdapter<SearchSongViewHolder, SearchSongModel>(
        listener, keyword, from
    ) {

    override fun inflateViewHolder(parent: ViewGroup): SearchSongViewHolder {
        // attachToRoot is false so that the RecyclerView adds the view itself.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_search_song, parent, false)
        return SearchSongViewHolder(root)
    }

}
