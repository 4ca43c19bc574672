/*
 * Tracks the state of recorded video files by path under a lock and removes a file once it is
 * marked compose-done and cover-selected. updateState is the only entry point. It either updates
 * an existing entry and runs the removal check, or adds a new one.
 */
package com.lorrenia.quasato.break_.launch

import androidx.collection.ArrayMap
import java.io.File

object VideoFileCache {
    /**
     * Only isCoverSelected can change after an entry is created. isComposeDone stays at the value
     * it was built with.
     */
    private data class State(val isComposeDone: Boolean = false, var isCoverSelected: Boolean = false)

    /**
     * Every read and write of the map happens while holding its own monitor.
     */
    private val mVideoFileMap by lazy { ArrayMap<String, State>() }

    fun updateState(path: String?, coverSelected: Boolean) {
        if (path == null) return

        synchronized(mVideoFileMap) {
            // An unknown path gets a new entry with isComposeDone false, and the removal check is
            // not run on that first insert.
            mVideoFileMap[path]?.apply {
                this.isCoverSelected = coverSelected
                deleteIfDone(path)
            } ?: mVideoFileMap.put(path, State(false, coverSelected))
        }
    }

    // Removes the file and its entry once composing is done and a cover has been selected
    private fun deleteIfDone(path: String) {
        mVideoFileMap[path]?.run {
            if (isComposeDone && isCoverSelected) {
                if (path.isNotEmpty()) {
                    try {
                        // Any exception from the cleanup is swallowed, and the entry is still
                        // removed from the map afterwards.
                        File(path).apply { if (this.exists()) DiskCacheChecker.getInstance().cleanRecordFiles(this) }
                    } catch (ignore: Exception){}
                }
                mVideoFileMap.remove(path)
            }
        }

    }
}
