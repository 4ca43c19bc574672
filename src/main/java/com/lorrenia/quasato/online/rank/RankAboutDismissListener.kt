/*
 * Shared stateless button listener that dismisses the dialog it was clicked in.
 */
package com.lorrenia.quasato.online.rank

import android.content.DialogInterface

internal object RankAboutDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
