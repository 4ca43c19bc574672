package com.lorrenia.quasato.chatinterfacelib.common

/**
 * Ad state of the chat page, kept for the process: initialized once its first ads have loaded;
 * needsRefresh until they are reloaded (at start, and after an ad was clicked away).
 */
object ChatInit {
    @JvmStatic
    var initialized = false

    @JvmStatic
    var needsRefresh = true
}
