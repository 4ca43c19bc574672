/*
 * Dialog cancel handler: it dismisses the dialog it is attached to, then logs a cancel click for
 * the lock screen.
 */
package com.lorrenia.quasato.locker.ui

import android.content.DialogInterface
import com.lorrenia.framework.log.EventLogger

internal object CancelClickListener : DialogInterface.OnClickListener{
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        EventLogger.getInstance()
                .logClick("lockscreen", "window:cancel", "", null)
    }

}
