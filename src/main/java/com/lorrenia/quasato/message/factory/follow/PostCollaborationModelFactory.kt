/*
 * Each create call yields a new PostCollaborationModel and ignores the bean, so every message
 * dispatched here maps to this one model type.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.PostCollaborationModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class PostCollaborationModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return PostCollaborationModel()
    }

}
