package com.lorrenia.quasato.general.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lorrenia.quasato.R

/**
 * Asks for the location before the system prompt: the turn-on button hands on to
 * Listener.onPermissionRequested, and every way out of the dialog reports Listener.onDismissed.
 */
class RequestLocationDialog : DialogFragment() {

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setMessage(R.string.message_location_permission)
                .setPositiveButton(R.string.btn_location_service_turn_on) { _, _ -> listener?.onPermissionRequested() }
                .setNegativeButton(R.string.Cancel, null)
                .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    interface Listener {
        fun onPermissionRequested()
        fun onDismissed()
    }
}
