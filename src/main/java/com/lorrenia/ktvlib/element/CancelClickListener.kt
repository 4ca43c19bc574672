/*
 * Dialog button listener whose onClick does nothing, so pressing it triggers no further action.
 */
package com.lorrenia.ktvlib.element

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
