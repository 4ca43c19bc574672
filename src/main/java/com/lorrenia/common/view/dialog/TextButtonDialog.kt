/*
 * Dialog fragment with a single message, one confirm button and a close icon, plus an optional
 * icon above the text. Callers set the text, button label, icon and listener before showing.
 * onCreateDialog reads them into an inflated layout inside an AlertDialog, show adds the fragment
 * through its own transaction, and onResume fixes the window width.
 */
package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.lorrenia.common.R
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.ResourceUtils

/**
 * @Description 一个简单的仅有文本，按钮的dialog，可以自定义文本信息，按钮文本，和图标
 */
class TextButtonDialog : CommonDialogFragment() {

    /**
     * Neither callback dismisses the dialog, so the listener must do so itself if it wants the
     * dialog closed.
     */
    interface ButtonListener {
        fun onCloseClick()
        fun onConfirmClick()
    }

    private var titleText: String? = null
    private var buttonText: String? = null
    private var iconRes: Int? = null
    private var listener: ButtonListener? = null

    fun setTitle(title: String?) {
        titleText = title
    }

    fun setButtonText(buttonText: String?) {
        this.buttonText = buttonText
    }

    fun setIconRes(iconRes: Int?) {
        this.iconRes = iconRes
    }

    fun getListener(): ButtonListener? = listener
    fun setListener(listener: ButtonListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val builder = AlertDialog.Builder(context!!)
        val activity = activity
        // With no activity, the fragment dismisses itself and returns the base class dialog
        // instead of the custom layout.
        return when (activity) {
            null -> {
                dismiss()
                super.onCreateDialog(savedInstanceState)
            }
            else -> {
                val inflater = activity.layoutInflater
                val rootView = inflater.inflate(R.layout.common_dialog_text_button, null)
                builder.setView(rootView)

                val textView = rootView.findViewById<View>(R.id.tv_dialog) as TextView
                val button = rootView.findViewById<View>(R.id.btw_dialog) as QuasaToButton
                val close = rootView.findViewById<View>(R.id.img_close_dialog) as ImageView

                textView.text = titleText ?: ""
                // The label is upper-cased with the default locale. A null label shows as empty.
                button.text = buttonText?.toUpperCase() ?: ""

                button.setStyle(QuasaToButton.Style.solid)
                button.setListener(object : QuasaToButton.OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onConfirmClick()
                    }
                })

                close.setOnClickListener {
                    listener?.onCloseClick()
                }

                // The icon is drawn above the text with 16dp between them, and nothing is added
                // when no icon is set.
                iconRes?.also {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0)
                    textView.compoundDrawablePadding = BitmapUtils.dpToPx(context, 16f)
                }

                builder.create()
            }
        }

    }

    /**
     * commit is asynchronous, so the dialog appears only once the transaction runs. Like any
     * commit, it throws if the manager's state is already saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume, after the dialog window exists, to keep the width at 280dp while the
        // height wraps the content.
        this.dialog?.window?.setLayout(ResourceUtils.dpToPx(280f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
