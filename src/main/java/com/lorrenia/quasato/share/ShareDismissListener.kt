/*
 * Callback with a single onDismiss method and no arguments.
 */
package com.lorrenia.quasato.share

interface ShareDismissListener {
    fun onDismiss()
}
