/*
 * Function object that builds a new MessageForwarder wired to the given ChatActivity and its
 * mResendInteraction on each call.
 */
package com.lorrenia.chatlib.chat

class ForwarderFactory(val activity: ChatActivity) : () -> MessageForwarder {

    override fun invoke() = createForwarder()

    private fun createForwarder(): MessageForwarder {
        return MessageForwarder(this, activity, activity.mResendInteraction)
    }
}
