package com.lorrenia.ktvlib.fragment

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

    /**
     * Every button of a dialog using this listener just closes it.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
