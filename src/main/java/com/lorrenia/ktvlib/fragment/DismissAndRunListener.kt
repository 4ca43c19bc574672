/*
 * Dialog button listener that dismisses the dialog and then runs an optional action.
 */
package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

internal class DismissAndRunListener(private val action: Runnable?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface,  which: Int) {
        // The dialog is dismissed first, so the action runs after dismissal; a null action just
        // closes the dialog.
        dialog.dismiss()
        action?.run()
    }
}
