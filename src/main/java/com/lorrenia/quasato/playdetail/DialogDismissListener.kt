/*
 * Dismiss listener that, when one dialog closes, also dismisses the MaterialDialog held in the
 * reference; the reference is read when the dismiss happens.
 */
package com.lorrenia.quasato.playdetail

import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

internal class DialogDismissListener(private val dialogRef: Ref.ObjectRef<MaterialDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (dialogRef.element != null) {
            dialogRef.element!!.dismiss()
        }
    }
}
