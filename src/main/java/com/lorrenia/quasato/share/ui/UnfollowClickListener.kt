/*
 * Handles the unfollow button of the confirmation dialog: it has the fragment's presenter
 * unfollow, then cancels the dialog.
 */
package com.lorrenia.quasato.share.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class UnfollowClickListener(private val dialog: AlertDialog,
                                     private val fragment: PlayDetailMoreDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter.unfollow()
        dialog.cancel()
    }
}
