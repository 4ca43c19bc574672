package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.quasato.general.bean.SongBean

/**
 * Gets the song the user picked in any tab.
 */
interface PickSongSelectListener {
    /**
     * song is null when the row or the search result carries none.
     */
    fun onSongSelected(song: SongBean?)
}
