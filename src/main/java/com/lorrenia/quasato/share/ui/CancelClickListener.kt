/*
 * Cancels the AlertDialog it was given whenever the view it listens to is clicked.
 */
package com.lorrenia.quasato.share.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CancelClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.cancel()
    }
}
