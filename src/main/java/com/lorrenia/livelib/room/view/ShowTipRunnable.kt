/*
 * Shows the guide popup at a view, with popup type 1 when displayGift is true and type 2
 * otherwise.
 */
package com.lorrenia.livelib.room.view

import android.view.View

internal class ShowTipRunnable(private val displayGift: Boolean, private val popup: PkPropsGuideWindow, private val view: View) : Runnable {
    override fun run() {
        val type = if (displayGift) 1 else 2
        popup.showAt(view, type)
    }

}
