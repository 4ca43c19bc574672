/*
 * Dialog button callback that only dismisses the dialog it was clicked in, shared as one object.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogClick : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
