/*
 * Message action handler that inserts an @ mention of the message sender into the ChatActivity
 * input field, then, after a 50 ms delay, shows the keyboard on that field.
 */
package com.lorrenia.chatlib.chat

import com.lorrenia.chatlib.chat.interaction.MessageActionHandler
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.quasato.general.view.insertAtUser

class MessageReceiver(val listenerFactory: ListenerFactory) : MessageActionHandler() {
    override fun handleMessage(model: MessageModel) {
        listenerFactory.activity.editMessage.insertAtUser(model.senderName, model.senderId)
        listenerFactory.activity.editMessage.postDelayed(HideKeyboardRunnable(this), 50L)
    }
}
