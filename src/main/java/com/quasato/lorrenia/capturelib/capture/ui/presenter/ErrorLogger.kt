/*
 * Reusable RxJava error consumer that writes one fixed message to the app log, whatever throwable
 * it receives.
 */
package com.quasato.lorrenia.capturelib.capture.ui.presenter

import com.lorrenia.framework.utils.AppLog
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(t: Throwable) {
        AppLog.error("getPropsDBModelById failed!!!")
    }
}
