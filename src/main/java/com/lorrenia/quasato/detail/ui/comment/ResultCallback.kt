/*
 * Callback that receives a single string result through onResult.
 */
package com.lorrenia.quasato.detail.ui.comment

interface ResultCallback {
    fun onResult(result: String)
}
