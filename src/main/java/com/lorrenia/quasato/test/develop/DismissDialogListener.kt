/*
 * Shared stateless click listener that simply dismisses whichever dialog's button was pressed.
 */
package com.lorrenia.quasato.test.develop

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
