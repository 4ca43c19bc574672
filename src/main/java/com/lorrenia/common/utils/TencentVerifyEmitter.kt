/*
 * Starts Tencent verification on each subscription by building the SDK object from the resolved
 * Context, the id in string resources and a listener, then calling show. The JSON passed to the
 * listener's f becomes result.label and is reported as a success before the config is emitted and
 * the stream is completed.
 */
package com.lorrenia.common.utils

import android.content.Context
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.io.IOException

internal class TencentVerifyEmitter(
    val result: TextFieldConfig,
    val safetyType: Ref.IntRef,
    val ref: Ref.ObjectRef<Context>
) : ObservableOnSubscribe<TextFieldConfig> {
    override fun subscribe(emitter: ObservableEmitter<TextFieldConfig>) {
        val listener: com.tencent.captchasdk.c = object : com.tencent.captchasdk.c {
            override fun f(jsonObject: JSONObject) {
                try {
                    // Every JSON that reaches this listener counts as a success; code 0 is logged
                    // whatever its content.
                    result.label = jsonObject.toString()
                    SafetyVerifier.reportVerifyResult(
                        "success",
                        0, safetyType.element
                    )
                    if (!emitter.isDisposed()) {
                        emitter.onNext(result)
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    // Any exception while handling the result ends the stream with a generic
                    // IOException.
                    emitter.onError(IOException())
                    e.printStackTrace()
                }
            }
        }
        val dialog: com.tencent.captchasdk.f = com.tencent.captchasdk.f(
            ref.element,
            ResourceUtils.getString3(R.string.safety_tencent_id),
            listener,
            ""
        )
        dialog.show()
    }
}
