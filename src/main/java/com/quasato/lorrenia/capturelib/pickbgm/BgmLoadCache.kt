package com.quasato.lorrenia.capturelib.pickbgm

/**
 * The ids of the background music whose files were downloaded in this run of the app.
 */
object BgmLoadCache {

    private val loadedIds = HashSet<String>()

    fun add(smId: String?) {
        smId?.let { synchronized(loadedIds) { loadedIds.add(it) } }
    }
}
