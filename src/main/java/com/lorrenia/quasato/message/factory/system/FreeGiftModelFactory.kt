/*
 * Each create call yields a new FreeGiftModel; the bean is accepted but not read, so message
 * content never changes the result.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.FreeGiftModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class FreeGiftModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return FreeGiftModel()
    }

}
