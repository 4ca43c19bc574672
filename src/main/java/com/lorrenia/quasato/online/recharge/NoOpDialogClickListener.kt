/*
 * Dialog click listener whose onClick ignores the dialog and the pressed button.
 */
package com.lorrenia.quasato.online.recharge

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
