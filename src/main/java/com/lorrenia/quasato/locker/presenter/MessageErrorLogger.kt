/*
 * Logs, at error level with LockerPresenter's tag, errors reaching the message-and-suggest
 * subscription of the recommend scene.
 */
package com.lorrenia.quasato.locker.presenter

import android.util.Log
import io.reactivex.functions.Consumer

internal object MessageErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        Log.e(LockerPresenter.TAG, "load message and suggest error", throwable)
    }
}
