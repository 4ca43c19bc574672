/*
 * Clears the shared dialog holder once the dialog is dismissed, so the holder no longer refers to
 * a closed dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.app.AlertDialog
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class DialogDismissListener(private val dialogRef: Ref.ObjectRef<AlertDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        dialogRef.element = null
    }
}
