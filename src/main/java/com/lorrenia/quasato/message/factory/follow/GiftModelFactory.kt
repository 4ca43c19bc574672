/*
 * Picks a gift model by the size of the bean's objectIds: 2 or more ids, such as 3, give
 * MultiGiftModel, while 1 or 0 give SingleGiftModel.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.MultiGiftModel
import com.lorrenia.quasato.message.model.follow.SingleGiftModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class GiftModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return if (bean.objectIds.size >= 2) MultiGiftModel() else SingleGiftModel()
    }

}
