/*
 * Turns a page of recordings from the response into a page of song models for the list, as an
 * RxJava Function so it can be used in a map step. apply hands off to mapRecordings, which builds
 * one BgmSongModel for each non-null recording and copies the callback across.
 */
package com.quasato.lorrenia.capturelib.pickbgm.mapper

import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter.BgmSongModel
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmRecordingRes
import com.lorrenia.quasato.general.list.PageResponse

import io.reactivex.functions.Function

class RecordingResMapper : Function<BgmRecordingRes, PageResponse<Any>> {
    override fun apply(recordingRes: BgmRecordingRes): PageResponse<Any> {
        return mapRecordings(recordingRes)
    }

    fun mapRecordings(recordingRes: BgmRecordingRes): PageResponse<Any> {
        val pageResponse = PageResponse<Any>()
        val bgmSongModelList: MutableList<BgmSongModel> = ArrayList()
        // A null items list is treated as empty, so the result still carries a non-null list,
        // which may be empty.
        val items = recordingRes.items ?: ArrayList()
        if (items.isNotEmpty()) {
            for (recordings in items) {
                // Every model gets the page's show-video flag; null entries are skipped.
                recordings ?: continue
                val songModel = BgmSongModel(recordingRes.isShowVideo).fromRecording(recordings)
                bgmSongModelList.add(songModel)
            }
        }
        pageResponse.items = bgmSongModelList
        // The callback string is copied unchanged from the source page.
        pageResponse.callback = recordingRes.callback
        return pageResponse
    }
}
