/*
 * Listener given to createUploadTask; it receives a single path or a list of paths.
 */
package com.quasato.lorrenia.capturefacade

interface CaptureListener {

    fun onPathReady(path: String)

    fun onPathsReady(paths: List<String>)
}
