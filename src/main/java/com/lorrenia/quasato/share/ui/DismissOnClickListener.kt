/*
 * A single shared MaterialDialog button callback that only dismisses the dialog whose button was
 * pressed.
 */
package com.lorrenia.quasato.share.ui

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissOnClickListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }
}
