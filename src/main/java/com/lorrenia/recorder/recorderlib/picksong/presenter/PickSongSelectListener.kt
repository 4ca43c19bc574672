package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.quasato.general.bean.SongBean

/**
 * Gets the song the user picked in any tab.
 */
interface PickSongSelectListener {
    fun onSongSelected(song: SongBean)
}
