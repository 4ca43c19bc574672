package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.common.R

/**
 * A tip with an icon, an optional title, a message and one action button (e.g. "add an avatar").
 * The action calls Listener.onConfirm; the close icon and a back press call onCancel. The caller
 * dismisses the dialog from the listener.
 */
class TipDialogFragment : CommonDialogFragment() {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    @set:JvmName("updateListener")
    var listener: Listener? = null
    private var title: String? = null
    private var message: String? = null
    private var actionText: String? = null
    private var iconRes = 0

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setActionText(actionText: String?) {
        this.actionText = actionText
    }

    fun setIcon(iconRes: Int) {
        this.iconRes = iconRes
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = requireActivity().layoutInflater.inflate(R.layout.common_dialog_tip, null)
        rootView.findViewById<TextView>(R.id.tv_tip_title).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        rootView.findViewById<TextView>(R.id.tv_tip_message).text = message
        rootView.findViewById<TextView>(R.id.tv_tip_action).apply {
            text = actionText ?: getString(android.R.string.ok)
            setOnClickListener { listener?.onConfirm() }
        }
        rootView.findViewById<ImageView>(R.id.iv_tip_icon).apply {
            if (iconRes != 0) setImageResource(iconRes) else visibility = View.GONE
        }
        rootView.findViewById<View>(R.id.iv_tip_close).setOnClickListener { listener?.onCancel() }
        return AlertDialog.Builder(requireContext()).setView(rootView).create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }
}
