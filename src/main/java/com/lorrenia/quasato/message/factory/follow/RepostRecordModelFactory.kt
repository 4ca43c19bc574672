/*
 * Each create call yields a new RepostRecordModel; because the bean is unread, all messages routed
 * here get the same model type.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.RepostRecordModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class RepostRecordModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return RepostRecordModel()
    }

}
