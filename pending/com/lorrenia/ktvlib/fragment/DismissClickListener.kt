package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

/**
 * Shared stateless listener that only dismisses the dialog, used for cancel buttons.
 */
object DismissClickListener : DialogInterface.OnClickListener {

    /**
     * Every button of a dialog using this listener just closes it.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
