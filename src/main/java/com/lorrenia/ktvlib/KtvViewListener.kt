/*
 * Callback for chat history item events and for boolean toggles that return a result.
 */
package com.lorrenia.ktvlib

import com.lorrenia.ktvlib.comment.SelectableMessageComponent

interface KtvViewListener {

    fun onEvent(item: SelectableMessageComponent.ChatHistoryItem)

    fun onToggle(value: Boolean): Boolean

}
