/*
 * Turns any bean into a new EnterBestSoloModel; since no bean field is consulted, every message
 * routed here gets the same model type.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.EnterBestSoloModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class EnterBestSoloModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return EnterBestSoloModel()
    }

}
