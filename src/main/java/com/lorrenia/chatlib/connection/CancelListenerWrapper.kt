/*
 * Forwards dialog cancel events to an optional listener and does nothing when that listener is
 * null.
 */
package com.lorrenia.chatlib.connection

import android.content.DialogInterface

internal class CancelListenerWrapper(private val listener: DialogInterface.OnCancelListener?) :
    DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        listener?.onCancel(dialog)
    }
}
