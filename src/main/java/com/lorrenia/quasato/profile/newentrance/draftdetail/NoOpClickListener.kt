/*
 * Dialog button listener that does nothing, used for the delete dialog's Cancel.
 */
package com.lorrenia.quasato.profile.newentrance.draftdetail

import android.content.DialogInterface

// 这个类仅用于点击之后不执行任何动作
object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}

}
