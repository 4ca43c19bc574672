/*
 * Stateless singleton dialog listener whose onClick ignores both the dialog and the button index;
 * PurchasePresenterImpl uses it as the retry dialog's cancel action.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.DialogInterface

/**
 * 一个空的点击事件
 */
internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
