/*
 * Completes the stream when the reCAPTCHA task finishes, whether it succeeded or failed; after an
 * onError the emitter is already disposed, so the guard skips onComplete.
 */
package com.lorrenia.common.utils

import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.ObservableEmitter

internal class GoogleVerifySuccessListener(val emitter: ObservableEmitter<TextFieldConfig>) : OnCompleteListener<SafetyNetApi.RecaptchaTokenResponse> {
    override fun onComplete(task: Task<SafetyNetApi.RecaptchaTokenResponse>) {
        if (!emitter.isDisposed()) {
            emitter.onComplete()
        }
    }
}
