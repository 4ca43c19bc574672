/*
 * Click listener that cancels the given AlertDialog whenever its view is clicked.
 */
package com.lorrenia.quasato.trend.card

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogCancelListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
