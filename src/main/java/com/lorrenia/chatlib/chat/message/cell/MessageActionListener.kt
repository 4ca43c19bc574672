/*
 * Message cell callbacks; onLongPress gets the pressed text message and the finger-down point in
 * raw screen coordinates.
 */
package com.lorrenia.chatlib.chat.message.cell

import android.graphics.Point
import com.lorrenia.chatlib.chat.interaction.IndexListener

/**
 * 消息Cell 事件Listener
 * @see IndexListener
 */
interface MessageActionListener : IndexListener{
    fun onLongPress(message: TextMessageProvider.TextMessageModel, fingerDownPoint: Point)
}
