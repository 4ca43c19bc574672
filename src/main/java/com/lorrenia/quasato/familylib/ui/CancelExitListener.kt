/*
 * Cancel button handler for the leave-family dialog: logs a pop_exit_family event with click_type
 * 0, then dismisses the dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2

object CancelExitListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        EventLogger.get().log("family_info", "pop_exit_family", null, CollectionUtils2.newMapOf<String>("click_type", "0"))
        dialog.dismiss()
    }
}
