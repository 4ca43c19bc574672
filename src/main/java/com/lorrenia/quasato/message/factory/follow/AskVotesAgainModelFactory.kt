/*
 * Each create call returns a fresh AskVotesAgainModel; the bean is accepted to fit
 * MessageModelFactory, but none of its fields are read.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.AskVotesAgainModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class AskVotesAgainModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return AskVotesAgainModel()
    }

}
