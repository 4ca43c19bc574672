/*
 * Each create call yields a new PraiseRecordCommentModel; no bean field is consulted, so the
 * result never varies with message content.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.PraiseRecordCommentModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class PraiseRecordCommentModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return PraiseRecordCommentModel()
    }

}
