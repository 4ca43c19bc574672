package com.lorrenia.recorder.recorderlib.picksong.presenter

import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * The identity mapping passes each item from the data source through unchanged.
 */
abstract class PickSongPresenter(dataSource: DataSource<Any>) : ListPresenter<Any, PickSongPageCallbacks>(dataSource, { it }, null) {

    abstract fun loadData()

    // Returns nothing, so any query result must reach the view through callbacks.
    abstract fun getQuery(model: SongAdapter.SongModel)

    override fun getViewClass(): Class<PickSongPageCallbacks> = PickSongPageCallbacks::class.java
}
