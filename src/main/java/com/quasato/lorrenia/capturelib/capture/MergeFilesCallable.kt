package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.quasato.byte_.video.FFmpegUtils
import java.util.concurrent.Callable

/**
 * Callable that builds the concat list for the given files
 */
internal class MergeFilesCallable(
    private val path: String,
    private val files: MutableList<String>
) : Callable<String> {

    /**
     * Runs the list build when a scheduler calls it, so file work leaves the caller's thread.
     */
    override fun call(): String {
        return mergeFiles()
    }

    fun mergeFiles(): String {
        // Writes a concat list for the files at the path and returns what the helper returns.
        return FFmpegUtils.getInstance().createConcatList(path, files)
    }
}
