/*
 * Common contract that lets callers set a record, set a cover path and obtain a cover path.
 */
package com.lorrenia.recorder.recorderlib.ui.view.cover

import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import io.reactivex.Observable

interface CoverDisplay {

    fun setData(songRecordInfo: SongRecordInfo?)

    fun setCoverPath(path: String?)

    fun prepareCover(useExistingCover: Boolean): Observable<String>
}
