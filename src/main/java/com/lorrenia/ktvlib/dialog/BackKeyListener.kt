/*
 * Returns true for every Back key event, down and up, so it is consumed; other keys pass through.
 */
package com.lorrenia.ktvlib.dialog

import android.content.DialogInterface
import android.view.KeyEvent

internal object BackKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }
}
