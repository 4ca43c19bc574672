/*
 * Base for one guide step: show reports success to its callback when given a valid Activity and
 * failure otherwise, and subclasses may override it.
 */
package com.lorrenia.common.guide

import android.app.Activity
import android.content.Context
import com.lorrenia.common.utils.VerifyCallback
import com.lorrenia.framework.utils.extensions.ActivityExtensions

abstract class GuideStep {
    var callback: VerifyCallback? = null

    open fun show(context: Context) {
        if (context is Activity && !ActivityExtensions.isInvalid(context)) {
            callback?.onSuccess()
        } else {
            callback?.onFailure()
        }
    }
}
