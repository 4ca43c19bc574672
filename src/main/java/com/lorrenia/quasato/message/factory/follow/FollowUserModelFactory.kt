/*
 * Each create call returns a new FollowUserModel without looking at the bean, so the model type
 * never depends on message content.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.FollowUserModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class FollowUserModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return FollowUserModel()
    }
}
