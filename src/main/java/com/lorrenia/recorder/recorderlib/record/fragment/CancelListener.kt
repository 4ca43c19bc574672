package com.lorrenia.recorder.recorderlib.record.fragment

import android.content.DialogInterface

/**
 * Stateless cancel listener; cancelling the dialog triggers no further action.
 */
internal object CancelListener : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        // nothing to do on cancel
    }
}
