package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * Presenter of a bgm song list
 */
abstract class BgmListPresenter(private val dataSource: DataSource<Any>) : ListPresenter<Any, BgmSongCallback>(dataSource, { it }, null) {

    // Tells the list framework which view interface this presenter binds to, so the attached view
    // must implement BgmSongCallback.
    override fun getViewClass(): Class<BgmSongCallback> {
        return BgmSongCallback::class.java
    }

    /**
     * load bgm list
     */
    abstract fun loadBgm()

    /**
     * selected one bgm
     * @param song bgm
     */
    abstract fun selectSong(song: BgmSongAdapter.BgmSongModel)

}
