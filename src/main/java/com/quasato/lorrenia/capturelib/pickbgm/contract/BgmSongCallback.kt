package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.lorrenia.quasato.general.list.ListView2

/**
 * bgm callback
 */

interface BgmSongCallback : ListView2 {

    /**
     * on progressing
     */
    fun onProgress(song: BgmSongAdapter.BgmSongModel?, progress: Long)

    /**
     * on start
     */
    fun onStart(song: BgmSongAdapter.BgmSongModel?)

    /**
     * on pause
     */
    fun onPause2(song: BgmSongAdapter.BgmSongModel?)

    /**
     * on finish
     */
    fun onFinish(song: BgmSongAdapter.BgmSongModel?)

}
