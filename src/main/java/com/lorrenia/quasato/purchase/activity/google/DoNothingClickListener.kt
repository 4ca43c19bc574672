/*
 * Dialog click listener that ignores every click; the recharge retry dialog uses it as its second
 * button handler.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.content.DialogInterface

internal object DoNothingClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
