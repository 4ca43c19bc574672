package com.lorrenia.quasato.message.factory.base

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel

/**
 * Makes the row model of one message type from a parsed message.
 */
interface MessageModelFactory {
    fun create(bean: MessageItemBean): BaseModel
}
