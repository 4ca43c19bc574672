/*
 * Closes the clicked dialog; the clear-history dialog uses it for its cancel button.
 */
package com.lorrenia.chatlib.group.detail

import android.content.DialogInterface

internal object ClearHistoryDialogDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
