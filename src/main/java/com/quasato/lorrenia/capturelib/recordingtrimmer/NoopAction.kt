/*
 * Rx completion action that does nothing when run, shared as one object.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer

import io.reactivex.functions.Action

internal object NoopAction : Action {
    override fun run() {
    }

}
