package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.quasato.byte_.video.FFmpegUtils
import io.reactivex.functions.Function

/**
 * Function that runs concatFiles for the output path with the given input list file
 */
internal class FileListValidator(private val path: String) : Function<String, Boolean> {

    /**
     * Concatenates the files named in the list into the output path and returns the helper's
     * result.
     */
    override fun apply(listPath: String): Boolean {
        return validateList(listPath)
    }

    fun validateList(inputFilesListPath: String): Boolean {
        return FFmpegUtils.getInstance().concatFiles(path, inputFilesListPath)
    }
}
