package com.lorrenia.recorder.recorderlib.correction

import com.lorrenia.framework.utils.AppLog
import io.reactivex.for_.a

/**
 * Logs whether the correction controller initialised.
 */
object InitResultLogger : a<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            AppLog.debug("initCorrectVoiceController success!!!")
        } else {
            AppLog.error("initCorrectVoiceController failed!!!")
        }
    }
}
