package com.lorrenia.quasato.share

/**
 * The host of a share panel, told when a share starts (the detail screen refreshes on its return).
 */
interface ShareResultCallback {
    fun onShareStart()
}
