/*
 * Shared button handler that dismisses the clicked dialog, skipping a null dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
