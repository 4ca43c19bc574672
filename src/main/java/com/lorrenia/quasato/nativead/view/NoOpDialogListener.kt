/*
 * Dialog click listener that does nothing, for buttons needing no action.
 */
package com.lorrenia.quasato.nativead.view

import android.content.DialogInterface

internal object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
