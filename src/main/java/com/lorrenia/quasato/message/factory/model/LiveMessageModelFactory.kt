/*
 * Turns any message item bean into a new, empty MessageLiveModel; the bean's contents are never
 * read, so every call gives a fresh model of that one type.
 */
package com.lorrenia.quasato.message.factory.model

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.factory.base.MessageModelFactory
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.top.MessageLiveModel

class LiveMessageModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return MessageLiveModel()
    }
}
