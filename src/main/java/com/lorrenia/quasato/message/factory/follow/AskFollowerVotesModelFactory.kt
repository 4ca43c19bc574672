/*
 * Builds the model for this message kind: each create call returns a fresh AskFollowerVotesModel
 * and never reads the bean's fields.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.AskFollowerVotesModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class AskFollowerVotesModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return AskFollowerVotesModel()
    }

}
