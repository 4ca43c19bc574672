/*
 * Each create call yields a new SystemEnterBestSoloModel; the bean is taken for the factory
 * signature, but none of its fields are consulted.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SystemEnterBestSoloModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class SystemEnterBestSoloModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return SystemEnterBestSoloModel()
    }

}
