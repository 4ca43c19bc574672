/*
 * Closes the clicked dialog; the leave-group dialog uses it for its cancel button.
 */
package com.lorrenia.chatlib.group.detail

import android.content.DialogInterface

internal object LeaveDialogDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
