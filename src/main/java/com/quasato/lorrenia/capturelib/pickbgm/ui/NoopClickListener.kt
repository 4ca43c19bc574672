/*
 * A click listener that ignores every click, used to swallow taps.
 */
package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.view.View

internal object NoopClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
