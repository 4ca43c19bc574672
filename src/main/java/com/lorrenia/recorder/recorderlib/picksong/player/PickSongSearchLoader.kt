package com.lorrenia.recorder.recorderlib.picksong.player

import com.lorrenia.quasato.general.list.DataSource

/**
 * 数据加载器
 */
class PickSongSearchLoader(dataSource: DataSource<Any>) : PickSongPlayer(dataSource) {
    /**
     * 查找歌曲
     */
    fun searchSongs(query: String?) {
        // Always a fresh load; a null query is passed through as is.
        load(true, query as Any)
    }

    //========================
    // Player
    //========================

    fun releasePlayer() {
        //do nothing
    }

}
