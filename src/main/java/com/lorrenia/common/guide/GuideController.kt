/*
 * Steps through a list of guide steps, one at a time. Each shown step receives the shared
 * callback. A failure from a step clears suppressed, advances index and shows the next step on the
 * context in contextRef, while a success ends the chain. Passing the last step resets index to
 * zero.
 */
package com.lorrenia.common.guide

import android.app.Activity
import android.content.Context
import com.lorrenia.common.utils.VerifyCallback
import com.lorrenia.framework.utils.ActivityUtils
import java.lang.ref.WeakReference

abstract class GuideController {
    var index = 0
    var contextRef: WeakReference<Context>? = null
    var suppressed = false
    val steps = ArrayList<GuideStep>()

    val callback = object : VerifyCallback {
        override fun onSuccess() {
        }

        override fun onFailure() {
            suppressed = false
            index++
            if (index < 0 || index > steps.size - 1) {
                index = 0
            } else {
                contextRef?.get()?.let {
                    showStep(it)
                }
            }
        }
    }

    private fun showStep(context: Context) {
        if (index < 0 || index > steps.size - 1) {
            index = 0
        } else {
            // Nothing is shown on a non-Activity, on a finishing Activity, or while suppressed is
            // set.
            if (context is Activity && !ActivityUtils.isFinishing(context) && !suppressed) {
                steps[index].callback = callback
                steps[index].show(context)
            }
        }
    }
}
