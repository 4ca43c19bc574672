/*
 * Relays ordinary message-send callbacks onto the app event bus: attach and success each emit the
 * message as a MessageItem, and errors that have both a message and a code go to handleSendError.
 * Callbacks with a null message are ignored.
 */
package com.lorrenia.chatlib.message.callback

import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.framework.utils.cache.CacheManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class SendMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message?) {
        if (message != null) {
            CacheManager.instance.emit(MessageItem(message))
        }
    }

    override fun onSuccess(message: Message?) {
        if (message != null) {
            CacheManager.instance.emit(MessageItem(message))
        }
    }

    override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
        if (message != null && errorCode != null) {
            handleSendError(message, errorCode)
        }
    }
}
