/*
 * Each create call yields a new ReplyRecordCommentModel; the bean's fields are not read, so this
 * factory has a single fixed outcome.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.ReplyRecordCommentModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class ReplyRecordCommentModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return ReplyRecordCommentModel()
    }

}
