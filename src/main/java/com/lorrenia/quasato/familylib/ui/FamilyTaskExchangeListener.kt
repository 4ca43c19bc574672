/*
 * Callback the exchange dialog runs when its confirm button is tapped.
 */
package com.lorrenia.quasato.familylib.ui

interface FamilyTaskExchangeListener {
    fun onConfirm()
}
