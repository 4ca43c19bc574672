/*
 * Runs one SafetyNet reCAPTCHA check per subscription and maps its outcome onto the shared
 * TextFieldConfig and the Rx emitter. On success the token is stored in label and the config is
 * emitted. A failure either raises an error or still emits the config with a code in hint, so
 * callers must inspect hint as well as handle onError. Every outcome is reported through
 * SafetyVerifier.reportVerifyResult with the service type held in safetyType. The completion and
 * cancel listeners then end the stream.
 */
package com.lorrenia.common.utils

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.lorrenia.common.R
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.jvm.internal.Ref
import java.io.IOException

internal class GoogleVerifyEmitter(
    val ref: Ref.ObjectRef<Context>,
    val result: TextFieldConfig,
    val safetyType: Ref.IntRef
) : ObservableOnSubscribe<TextFieldConfig> {
    override fun subscribe(emitter: ObservableEmitter<TextFieldConfig>) {
        // The cast holds because SafetyVerifier only builds this emitter after confirming that ref
        // holds an Activity.
        SafetyNet
            .getClient(ref.element as Activity)
            .verifyWithRecaptcha(ResourceUtils.getString3(R.string.safety_google))
            .addOnSuccessListener(object : OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
                override fun onSuccess(response: SafetyNetApi.RecaptchaTokenResponse) {
                    // The response token is stored in label before emitting, so subscribers read
                    // it from the config.
                    result.label = response.tokenResult
                    SafetyVerifier.reportVerifyResult(
                        "success",
                        0, safetyType.element
                    )

                    if (!emitter.isDisposed()) {
                        emitter.onNext(result)
                    }
                }
            })
            .addOnFailureListener(object : OnFailureListener {

                override fun onFailure(e1: Exception) {
                    if (e1 is ApiException) {
                        val apiException = e1
                        LogUtils.warn(
                            "SafetyNetUtils", "Error: " +
                                    CommonStatusCodes.getStatusCodeString(apiException.statusCode)
                        )
                        // The exception message, or an empty string when it has none, is reported
                        // together with the raw status code.
                        SafetyVerifier.reportVerifyResult(
                            if (e1.message != null) e1.message!! else "",
                            apiException.statusCode, safetyType.element
                        )
                        // Built before the branch but emitted only for the three listed codes; it
                        // carries the status code and the localized validation_failed text.
                        val apiException1: com.lorrenia.framework.network.model.ApiException =
                            com.lorrenia.framework.network.model.ApiException(
                                apiException.statusCode,
                                ResourceUtils.getString3(R.string.validation_failed)
                            )
                        when (apiException.statusCode) {
                            // These two statuses surface as a plain IOException with no status
                            // code attached.
                            CommonStatusCodes.NETWORK_ERROR, CommonStatusCodes.TIMEOUT -> {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(IOException())
                                }
                            }
                            12013, 12007, 12008 -> {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(apiException1)
                                }
                            }
                            else -> {
                                // Any other status code is not treated as an error: for example,
                                // status 8 matches no case, so hint becomes "8" and the config
                                // goes out through onNext.
                                result?.hint = apiException.statusCode.toString()
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(result)
                                }
                            }
                        }
                    } else {
                        LogUtils.warn("SafetyNetUtils", "Error: " + e1.message)
                        // Failures that are not ApiException have no status code, so 99999 is used
                        // both in the report and in hint.
                        SafetyVerifier.reportVerifyResult(if (e1.message != null) e1.message!! else "", 99999, safetyType.element)
                        result?.hint = 99999.toString()
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result)
                        }
                    }
                }
            })
            .addOnCompleteListener(GoogleVerifySuccessListener(emitter))
            .addOnCanceledListener(GoogleVerifyCanceledListener(emitter))


    }
}
