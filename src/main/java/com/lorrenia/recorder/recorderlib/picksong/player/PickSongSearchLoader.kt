package com.lorrenia.recorder.recorderlib.picksong.player

import com.lorrenia.quasato.general.list.DataSource

/**
 * 数据加载器
 */
class PickSongSearchLoader(dataSource: DataSource<Any>) : PickSongPlayer(dataSource) {
    /**
     * 查找歌曲
     */
    fun searchSongs(query: String) {
        // Always a fresh load; the query is non-null because the source casts it to String.
        load(true, query)
    }

    //========================
    // Player
    //========================

    fun releasePlayer() {
        //do nothing
    }

}
