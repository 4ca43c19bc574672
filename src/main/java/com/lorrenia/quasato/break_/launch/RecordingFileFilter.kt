/*
 * Filters file listings down to files whose absolute path none of the given recordings names as
 * its source.
 */
package com.lorrenia.quasato.break_.launch

import com.lorrenia.quasato.MyRecordings
import java.io.File
import java.io.FileFilter

/**
 * 过滤掉正在使用的伴奏文件
 */
internal class RecordingFileFilter(private val recordings: List<MyRecordings>) : FileFilter {

    override fun accept(file: File): Boolean {
        return SongDataCache.isPathUnused(recordings, file.absolutePath)
    }
}
