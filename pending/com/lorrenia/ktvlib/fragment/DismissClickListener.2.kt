package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

/**
 * Shared stateless listener that only dismisses the dialog, used for cancel buttons.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
