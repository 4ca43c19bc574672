package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.quasato.general.list.ListView2

/**
 * Extends the list view with notices for a page being selected, reloaded or failing, each with a
 * nullable SongModel.
 */
interface PickSongPageCallbacks : ListView2 {
    fun onPageSelected(model: SongAdapter.SongModel?)
    fun onPageReloaded(model: SongAdapter.SongModel?)
    fun onPageError(model: SongAdapter.SongModel?)
}
