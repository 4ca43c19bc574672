/*
 * Answers a JavaScript dialog by confirming its pending JsResult when the dialog button is
 * clicked.
 */
package com.lorrenia.quasato.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class ConfirmClickListener(val message: String, val result: JsResult) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.confirm()
    }

}
