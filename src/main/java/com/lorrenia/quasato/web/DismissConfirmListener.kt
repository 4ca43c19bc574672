/*
 * Closes the dialog first and then confirms its pending JsResult, which answers a JavaScript
 * alert's single button.
 */
package com.lorrenia.quasato.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class DismissConfirmListener(val message: String, val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        result.confirm()
    }

}
