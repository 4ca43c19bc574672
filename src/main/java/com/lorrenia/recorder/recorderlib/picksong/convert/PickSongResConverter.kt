/*
 * Turns a PickSongRes into a PageResponse of SongAdapter.SongModel items, as an RxJava Function
 * that can be passed to map. apply just delegates to convert, which wraps each song with bindSong
 * and copies the callback over unchanged.
 */
package com.lorrenia.recorder.recorderlib.picksong.convert

import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongRes
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.functions.Function

/**
 * [PickSongRes] 转化成 [PageResponse]<[SongAdapter.SongModel]>
 */
class PickSongResConverter : Function<PickSongRes, PageResponse<Any>> {
    override fun apply(t: PickSongRes): PageResponse<Any> {
        return convert(t)
    }

    fun convert(bean: PickSongRes): PageResponse<Any> {
        val response = PageResponse<Any>()
        val songWrappers = mutableListOf<SongAdapter.SongModel>()
        // A null items list is treated as empty, so the response's items list is never null, only
        // possibly empty.
        val songs = bean.items ?: ArrayList()
        if (songs.isNotEmpty()) {
            for (song in songs) {
                songWrappers.add(SongAdapter.SongModel().bindSong(song))
            }
        }
        response.items = songWrappers
        response.callback = bean.callback
        return response
    }

}
