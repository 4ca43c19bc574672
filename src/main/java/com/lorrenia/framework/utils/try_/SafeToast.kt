package com.lorrenia.framework.utils.try_

import android.content.Context
import android.widget.Toast

/** A system toast that passed through ToastHook, so a lost window doesn't crash the app. */
object SafeToast {

    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, duration: Int): Toast =
        Toast.makeText(context, text ?: "", duration).also { ToastHook.hook(it) }

    @JvmStatic
    fun makeText(context: Context, resId: Int, duration: Int): Toast =
        makeText(context, context.getString(resId), duration)
}
