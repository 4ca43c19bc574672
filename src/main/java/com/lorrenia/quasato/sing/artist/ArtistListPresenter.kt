/*
 * Builds a SingerListAdapter and a SingerSortBinder, each given a callback that forwards the
 * tapped Artist to artistListener. It also builds a SingTrackModel, which has no callback, and
 * passes all three to f in that order.
 */
package com.lorrenia.quasato.sing.artist

import com.quavarex.lego.d
import com.lorrenia.quasato.bean.Artist
import com.lorrenia.quasato.sing.adapter.PopularSingerAdapter
import com.lorrenia.quasato.sing.adapter.SingerListAdapter
import com.lorrenia.quasato.sing.adapter.SingTrackModel
import com.lorrenia.quasato.sing.adapter.SingerSortBinder

/**
 * Adapter listing artists; a tapped artist is passed on to [artistListener].
 */
class ArtistListPresenter : d() {
    /**
     * Read when a tap happens rather than at construction, so it can be set after init; while it
     * is null, taps are dropped.
     */
    var artistListener: OnArtistSelectedListener? = null

    init {
        f(SingerListAdapter(object : PopularSingerAdapter.PopularSingerListener {
            override fun onSingerClick(artist: Artist) {
                artistListener?.onArtistSelected(artist)
            }
        }))
        f(SingerSortBinder(object : SingerSortBinder.OnSingerClickListener {
            override fun onArtistClick(artist: Artist) {
                artistListener?.onArtistSelected(artist)
            }
        }))
        f(SingTrackModel())
    }

    interface OnArtistSelectedListener {
        fun onArtistSelected(artist: Artist)
    }

}
