/*
 * Declares the callback that asks the screen to confirm deleting a chat request.
 */
package com.lorrenia.chatlib.request

interface ChatRequestView {
    fun showDeleteConfirm(requestId: Long?)
}
