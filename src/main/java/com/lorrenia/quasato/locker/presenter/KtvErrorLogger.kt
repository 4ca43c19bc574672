package com.lorrenia.quasato.locker.presenter

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs errors of the ktv and message load.
 */
internal object KtvErrorLogger : Consumer<Throwable> {
    /**
     * Used as the onError of the ktv branch; only logs, so the list keeps whatever was shown
     * before the failure.
     */
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        Log.e(LockerPresenter.TAG, "load ktv and message error", throwable)
    }
}
