/*
 * Singleton dialog button listener that only dismisses the dialog whose button was clicked.
 */
package com.lorrenia.quasato.profile.rank

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
