/*
 * Function object that returns a new MessageReceiver bound to this factory on every call.
 */
package com.lorrenia.chatlib.chat

class ListenerFactory(val activity: ChatActivity) : () -> MessageReceiver {
    override fun invoke(): MessageReceiver {
        return newListener()
    }

    fun newListener() = MessageReceiver(this)
}
