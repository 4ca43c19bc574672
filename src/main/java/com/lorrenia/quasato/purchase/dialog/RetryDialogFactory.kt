/*
 * Builds a dialog showing the failed-order message from resources, with Try Again and Cancel
 * buttons wired to the caller's two listeners.
 */
package com.lorrenia.quasato.purchase.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lorrenia.quasato.purchase.R

object RetryDialogFactory {
    fun createRetryDialog(ctx: Context, retryClicked: DialogInterface.OnClickListener, cancelClicked: DialogInterface.OnClickListener): AlertDialog {
        val message = ctx.getString(R.string.purchase_dialog_fail_get_order_message)
        val retryDialog: AlertDialog = AlertDialog.Builder(ctx)
            .setMessage(message)
            .setPositiveButton("Try Again", retryClicked)
            .setNegativeButton("Cancel", cancelClicked)
            .create()
        // A tap outside cancels the dialog without calling either button listener.
        retryDialog.setCanceledOnTouchOutside(true)
        return retryDialog
    }
}
