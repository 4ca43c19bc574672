/*
 * Callback contract with one method that hands a String result to its implementers.
 */
package com.lorrenia.quasato.util

interface CompletionListener {
    fun completed(result: String)
}
