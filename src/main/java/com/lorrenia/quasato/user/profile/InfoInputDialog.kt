/*
 * Wraps an AlertDialog.Builder around an inflated layout that holds a title and an InputEditText.
 * Its OK and cancel buttons dismiss the dialog and then report the entered text or the cancel to
 * the listener. setTitle and setInputText change the inflated views directly, and show creates and
 * displays a dialog from the builder.
 */
package com.lorrenia.quasato.user.profile

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.view.InputEditText

class InfoInputDialog(context: Context) {

    private var input: InputEditText
    private var title: TextView
    private val dialogBuilder by lazy { AlertDialog.Builder(context) }

    var listener: OnInfoInputListener? = null

    init {
        // Inflated with a null parent because the builder's dialog supplies the container through
        // setView.
        val view = LayoutInflater.from(context).inflate(R.layout.user_dialog_info_input, null)
        input = view.findViewById(R.id.edt_info)
        title = view.findViewById(R.id.tv_title)
        input.setInputMode(InputEditText.InputMode.default)
        dialogBuilder.setView(view)
        dialogBuilder.setPositiveButton(R.string.user_text_ok) { dialog, _ ->
            dialog.dismiss()
            listener?.onConfirm(input.text)
        }
        dialogBuilder.setNegativeButton(R.string.user_text_cancel) { dialog, _ ->
            dialog.dismiss()
            listener?.onCancel()
        }
    }

    fun setTitle(str: String) {
        title.text = str
    }

    fun setInputText(str: String) {
        input.text = str
    }

    fun show() {
        dialogBuilder.show()
    }

    interface OnInfoInputListener {
        fun onConfirm(text: String)
        fun onCancel()
    }
}
