/*
 * Declares two callbacks: one with no arguments, and one taking a status string and a canWait
 * flag.
 */
package com.lorrenia.ktvlib.fragment

interface FragmentCallback {
    fun onDismiss2()
    fun onStatusChanged(status: String, canWait: Boolean)
}
