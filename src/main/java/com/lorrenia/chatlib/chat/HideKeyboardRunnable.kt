/*
 * Runnable that shows the soft keyboard on the ChatActivity message field, reached through the
 * receiver's listener factory.
 */
package com.lorrenia.chatlib.chat

import com.lorrenia.framework.utils.display.KeyboardUtils

internal class HideKeyboardRunnable(private val messageReceiver: MessageReceiver) : Runnable {
    override fun run() {
        KeyboardUtils.showKeyboard(messageReceiver.listenerFactory.activity.editMessage)
    }
}
