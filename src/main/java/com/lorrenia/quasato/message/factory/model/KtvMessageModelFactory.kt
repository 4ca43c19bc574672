/*
 * Turns any message item bean into a new, empty MessageKtvModel; the bean's contents are never
 * read, so every call gives the same kind of model.
 */
package com.lorrenia.quasato.message.factory.model

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.factory.base.MessageModelFactory
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.top.MessageKtvModel

class KtvMessageModelFactory : MessageModelFactory{
    override fun create(bean: MessageItemBean): BaseModel {
        return MessageKtvModel()
    }
}
