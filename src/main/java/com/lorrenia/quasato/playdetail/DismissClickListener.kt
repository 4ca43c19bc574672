/*
 * Click listener that dismisses the given dialog on click; a null dialog does nothing.
 */
package com.lorrenia.quasato.playdetail

import android.view.View

internal class DismissClickListener(private val dialog: androidx.appcompat.app.AppCompatDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
