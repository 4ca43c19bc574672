/*
 * Each create call yields a new StarCollabModel; the bean parameter is there to meet
 * MessageModelFactory, and none of its fields are used.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.StarCollabModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class StarCollabModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return StarCollabModel()
    }

}
