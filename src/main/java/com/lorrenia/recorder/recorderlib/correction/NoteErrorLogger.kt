/*
 * Logs any error from preparing intonation data, with its throwable, at error level.
 */
package com.lorrenia.recorder.recorderlib.correction

import com.lorrenia.framework.utils.AppLog
import io.reactivex.functions.Consumer

object NoteErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.error("prepareNoteData", throwable)
    }
}
