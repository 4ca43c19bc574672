package com.lorrenia.common.view.dialog

/**
 * The base of the app's dialog fragments, with a dismiss that is safe after the host saved its state.
 */
open class BaseDialogFragment : CommonDialogFragment() {

    /** Closes the dialog, also after onSaveInstanceState; does nothing once it is detached. */
    fun dismissDialog() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }
}
