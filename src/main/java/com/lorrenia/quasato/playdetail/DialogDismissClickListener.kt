/*
 * Shared button callback that dismisses the MaterialDialog whose button was clicked, and does
 * nothing else.
 */
package com.lorrenia.quasato.playdetail

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DialogDismissClickListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
