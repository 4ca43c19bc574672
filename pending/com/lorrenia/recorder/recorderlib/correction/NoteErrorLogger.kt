package com.lorrenia.recorder.recorderlib.correction

import com.lorrenia.framework.utils.AppLog
import io.reactivex.for_.a

/**
 * Logs failures from building the pitch data.
 */
object NoteErrorLogger : a<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.logError("prepareNoteData", throwable)
    }
}
