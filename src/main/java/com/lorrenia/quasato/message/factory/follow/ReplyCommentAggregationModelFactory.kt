/*
 * Each create call yields a new ReplyCommentAggregationModel; the bean is taken for the
 * MessageModelFactory signature and otherwise left unread.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.ReplyCommentAggregationModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class ReplyCommentAggregationModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return ReplyCommentAggregationModel()
    }

}
