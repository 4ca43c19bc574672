package com.lorrenia.framework.utils.try_

import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast

/**
 * Guards a toast against the window token error that some Android versions throw when a toast
 * is shown after its window went away: the toast's internal handler is wrapped so that such an
 * error is dropped. Where the toast's internals can't be reached the toast is left as it is.
 */
object ToastHook {

    @JvmStatic
    fun hook(toast: Toast?) {
        toast ?: return
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
            val tn = tnField.get(toast) ?: return
            val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
            val handler = handlerField.get(tn) as? Handler ?: return
            if (handler !is SafeHandler) {
                handlerField.set(tn, SafeHandler(handler))
            }
        } catch (e: Exception) {
            // The internals differ on this version: nothing to guard.
        }
    }

    private class SafeHandler(private val inner: Handler) : Handler(inner.looper) {
        override fun dispatchMessage(msg: Message) {
            try {
                inner.dispatchMessage(msg)
            } catch (e: WindowManager.BadTokenException) {
                // The toast's window is gone; nothing is shown.
            }
        }
    }
}
