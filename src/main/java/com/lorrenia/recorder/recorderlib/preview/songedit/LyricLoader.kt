/*
 * Reads lyric data from the info's lyric path when called, so Observable.fromCallable can load it
 * on a background scheduler.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import com.lorrenia.recorderinterfacelib.model.SongRecordLyricInfo
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import java.util.concurrent.Callable

class LyricLoader(private val info: SongRecordLyricInfo) : Callable<LyricInfo> {
    override fun call(): LyricInfo {
        return loadLyric()
    }

    private fun loadLyric(): LyricInfo {
        return LyricInfo.fromFile(this.info.lyricPath)
    }
}
