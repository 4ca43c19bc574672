/*
 * Relays image-send callbacks from the RongIM client onto the app event bus: attach and success
 * each emit a MessageItem, failures go to handleSendError, and progress is ignored.
 */
package com.lorrenia.chatlib.message.callback

import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.framework.utils.cache.CacheManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class ImageMessageSendCallback : RongIMClient.SendImageMessageCallback() {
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
        // A callback missing either value is dropped.
        if (message != null && errorCode != null) {
            handleSendError(message, errorCode)
        }
    }

    override fun onProgress(message: Message?, progress: Int) {
    }
}
