/*
 * Song adapter for best-match results: exposure, row-click and sing-button logging all come from
 * SearchBaseSongAdapter, and this class only inflates item_search_song_best into a
 * SearchSongViewHolder.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchBestSongModel
import com.lorrenia.quasato.search.viewholder.SearchSongViewHolder

class SearchBestSongAdapter(listener: SearchBaseSongAdapter.SongClickListener, keyword: String?, sourceType: Int) : SearchBaseSongAdapter<SearchSongViewHolder, SearchBestSongModel>(listener, keyword, sourceType) {
    override fun inflateViewHolder(parent: ViewGroup): SearchSongViewHolder {
        return SearchSongViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_song_best, parent, false))
    }
}
