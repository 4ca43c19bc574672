package com.lorrenia.chatlib.chat.message.cell

/**
 * Single-method callback that hands the receiver a text string.
 */
interface TextCallback {
    fun onText(text: String)
}
