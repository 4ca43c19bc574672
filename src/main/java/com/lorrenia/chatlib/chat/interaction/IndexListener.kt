/*
 * Callback for a chosen index; DefaultIndexListener resends the message at it.
 */
package com.lorrenia.chatlib.chat.interaction

interface IndexListener {
    fun onIndexSelected(index: Int)
}
