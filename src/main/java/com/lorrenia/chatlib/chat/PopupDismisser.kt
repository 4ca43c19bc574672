/*
 * RxJava Consumer that closes the given popup when it receives any Long, such as a timer tick; the
 * value is ignored, and a popup that is not showing is left alone.
 */
package com.lorrenia.chatlib.chat

import android.widget.PopupWindow
import io.reactivex.functions.Consumer

/**
 *  A PopupWindowDismiss  Consumer
 *
 */

class PopupDismisser<T>(private val popupWindow: PopupWindow) : Consumer<Long> {

    override fun accept(t: Long) {
        dismissPopup(t)
    }

    fun dismissPopup(it: Long) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
