/*
 * Filters message long presses and hands the rest to handleMessage, which subclasses supply.
 */
package com.lorrenia.chatlib.chat.interaction

import android.app.Activity
import android.content.Context
import android.graphics.Point
import com.lorrenia.chatlib.chat.longpress.LongPressListener
import com.lorrenia.chatlib.chat.model.MessageModel
import io.rong.imlib.model.Conversation

/**
 * 只负责事件传入，不负责数据加载
 */
abstract class MessageActionHandler: LongPressListener  {
    override fun onMessageLongPress(model: MessageModel, fingerDownPoint: Point, context: Context) {
        // Presses in private conversations stop here, and so does any press whose context is not
        // an Activity, so handleMessage only runs for other conversation types inside an Activity.
        if(model.conversationType == Conversation.ConversationType.PRIVATE){
            return
        }
        if(context !is Activity) return
        handleMessage(model)
    }

    abstract fun handleMessage(dataStore: MessageModel)

    companion object
}
