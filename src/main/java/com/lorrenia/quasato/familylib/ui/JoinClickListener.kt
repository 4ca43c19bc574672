/*
 * Positive-button handler that opens the family home screen using the stored context, then
 * dismisses the dialog, skipping a null dialog.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.Context
import android.content.DialogInterface
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy

internal class JoinClickListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        FamilyServiceProxy.openFamilyHome(context)
        di?.dismiss()
    }
}
