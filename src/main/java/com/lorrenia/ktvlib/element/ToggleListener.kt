/*
 * Callback for a toggled view that also receives a lock flag.
 */
package com.lorrenia.ktvlib.element

import android.view.View

interface ToggleListener {
    fun onToggle(v: View, lockDilveUp: Boolean)
}
