/*
 * Creates a new Handler bound to the main looper on each call.
 */
package com.lorrenia.recorder.recorderlib.correction

import android.os.Handler
import android.os.Looper

object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
