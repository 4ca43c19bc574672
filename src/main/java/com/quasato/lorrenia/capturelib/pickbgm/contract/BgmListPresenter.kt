package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * Presenter of a bgm song list
 */
abstract class BgmListPresenter(dataSource: DataSource<Any>) : ListPresenter<Any, BgmSongCallback>(dataSource, { it }, null) {

    // Tells the list framework which view interface this presenter binds to, so the attached view
    // must implement BgmSongCallback.
    override fun getViewClass(): Class<BgmSongCallback> {
        return BgmSongCallback::class.java
    }

    /**
     * load bgm list; by default a refresh of the first page
     */
    open fun loadBgm() {
        load(true)
    }

    /**
     * selected one bgm; null clears the selection
     * @param song bgm
     */
    abstract fun selectSong(song: BgmSongAdapter.BgmSongModel?)

    /**
     * pause the bgm preview
     */
    abstract fun pauseBgm()

}
