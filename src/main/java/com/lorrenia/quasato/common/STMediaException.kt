package com.lorrenia.quasato.common

/**
 * A failure of the recorder's media work, reported to the crash service with its message.
 */
class STMediaException(message: String) : Exception(message)
