/*
 * Turns cancellation of the reCAPTCHA task into an IOException on the emitter, unless the
 * subscriber has already disposed of it.
 */
package com.lorrenia.common.utils

import com.google.android.gms.tasks.OnCanceledListener
import io.reactivex.ObservableEmitter
import java.io.IOException

internal class GoogleVerifyCanceledListener(val emitter: ObservableEmitter<TextFieldConfig>) : OnCanceledListener {
    override fun onCanceled() {
        if (!emitter.isDisposed()) {
            emitter.onError(IOException())
        }
    }
}
