/*
 * Each create call yields a new SystemCommonModel and leaves the bean unread, so this factory
 * never varies its output by message fields.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SystemCommonModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class SystemCommonModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return SystemCommonModel()
    }

}
