/*
 * Turns a failed send into a MessageItem event carrying a status code that classifies the error,
 * after first passing the error to AsyncResult.
 */
package com.lorrenia.chatlib.message.callback

import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.chatlib.utils.AsyncResult
import com.lorrenia.framework.utils.cache.CacheManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 消息错误的统一处理
 */
fun handleSendError(message: Message, errorCode: RongIMClient.ErrorCode) {
    // The four listed causes get codes 2 to 5; any other ErrorCode maps to 1.
    val sendStatus = when {
        errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST -> 2
        errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP -> 3
        errorCode == RongIMClient.ErrorCode.MSG_SEND_OVERFREQUENCY -> 4
        errorCode == RongIMClient.ErrorCode.RC_MSG_SIZE_OUT_OF_LIMIT -> 5
        else -> 1
    }
    AsyncResult.handleError(errorCode)

    // The raw error value goes along with the status, so listeners can tell apart errors that
    // share status 1.
    CacheManager.instance.emit(MessageItem(message, sendStatus, errorCode.value))
}
