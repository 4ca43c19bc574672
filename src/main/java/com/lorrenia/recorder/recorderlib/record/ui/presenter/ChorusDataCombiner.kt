/*
 * Combines the song-metadata response and the raw header response for the chorus media into one
 * UserSongAndChorusFileSize. SongRecordPresenter.resume uses it as the zip function when joining a
 * chorus.
 */
package com.lorrenia.recorder.recorderlib.record.ui.presenter

import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.recorder.recorderlib.bean.UserSongAndChorusFileSize
import io.reactivex.functions.BiFunction
import retrofit2.Response

internal class ChorusDataCombiner : BiFunction<GetUserSongResponse, Response<Void>, UserSongAndChorusFileSize> {

    override fun apply(t1: GetUserSongResponse, t2: Response<Void>): UserSongAndChorusFileSize {
        return UserSongAndChorusFileSize(t1, t2)
    }
}
