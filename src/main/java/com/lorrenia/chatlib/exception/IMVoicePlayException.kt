/*
 * IOException subclass carrying a message and an optional underlying cause.
 */
package com.lorrenia.chatlib.exception

import java.io.IOException

class IMVoicePlayException (msg: String, e: Throwable?) : IOException(msg, e)
