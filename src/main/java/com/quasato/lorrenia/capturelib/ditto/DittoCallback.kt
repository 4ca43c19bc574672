/*
 * Reports a download outcome back to the caller: an error message or ready file paths.
 */
package com.quasato.lorrenia.capturelib.ditto

interface DittoCallback {
    fun showError(msg: String)

    fun onFilesReady(list: List<String>)
}
