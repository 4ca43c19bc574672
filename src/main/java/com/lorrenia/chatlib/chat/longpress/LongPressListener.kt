/*
 * Receives long presses on a chat message, with touch point and Context.
 */
package com.lorrenia.chatlib.chat.longpress

import android.content.Context
import android.graphics.Point
import com.lorrenia.chatlib.chat.model.MessageModel

interface LongPressListener {
    fun onMessageLongPress(model: MessageModel, point: Point, context: Context)
}
