package com.lorrenia.quasato.ashes

/**
 * The "ashes" service that ApplicationLoader starts during the main process's start-up. Nothing in
 * the first commit says what it does beyond being started there, so start() has no work to hand
 * on.
 */
object AshesService {

    @JvmStatic
    fun start() {
    }
}
