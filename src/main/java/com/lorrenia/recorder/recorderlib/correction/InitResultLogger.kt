/*
 * Logs whether the correct-voice controller initialised, at debug level on true and error level on
 * false.
 */
package com.lorrenia.recorder.recorderlib.correction

import com.lorrenia.framework.utils.AppLog
import io.reactivex.functions.Consumer

object InitResultLogger : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            AppLog.debug("initCorrectVoiceController success!!!")
        } else {
            AppLog.error("initCorrectVoiceController failed!!!")
        }
    }
}
