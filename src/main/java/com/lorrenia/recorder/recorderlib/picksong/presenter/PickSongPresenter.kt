package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * The identity mapping passes each item from the data source through unchanged.
 */
abstract class PickSongPresenter(dataSource: DataSource<Any>) : ListPresenter<Any, PickSongPageCallbacks>(dataSource, { it }, null) {

    /**
     * Called by the pages to stop the song preview (page hidden, tap on a row without bgm).
     */
    abstract fun loadData()

    // Plays the tapped song; returns nothing, so any result reaches the view through callbacks.
    abstract fun getQuery(model: SongAdapter.SongModel?)

    override fun getViewClass(): Class<PickSongPageCallbacks> = PickSongPageCallbacks::class.java
}
