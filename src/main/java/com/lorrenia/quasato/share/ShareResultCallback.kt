package com.lorrenia.quasato.share

/**
 * A share host (the one handed to the share panel as its FacebookShareProvider) hears here that a
 * share went out from the panel, so it can report the share when the user comes back.
 */
interface ShareResultCallback {
    fun onShareStart()
}
