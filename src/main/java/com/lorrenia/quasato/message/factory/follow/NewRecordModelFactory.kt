/*
 * Returns a new NewRecordModel on each create call; the bean's fields play no part in the result.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.NewRecordModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class NewRecordModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return NewRecordModel()
    }

}
