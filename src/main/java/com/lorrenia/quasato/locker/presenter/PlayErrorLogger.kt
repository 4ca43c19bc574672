/*
 * Logs, at error level with LockerPresenter's tag, errors reaching the play-and-message
 * subscription in LockerPresenter's loadData.
 */
package com.lorrenia.quasato.locker.presenter

import android.util.Log
import io.reactivex.functions.Consumer

internal object PlayErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        Log.e(LockerPresenter.TAG, "load play and message error", throwable)
    }
}
