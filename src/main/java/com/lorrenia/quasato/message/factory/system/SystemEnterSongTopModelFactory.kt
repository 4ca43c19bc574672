/*
 * Each create call yields a new SystemEnterSongTopModel; the bean's fields are never read, so the
 * model type is fixed for this factory.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SystemEnterSongTopModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class SystemEnterSongTopModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return SystemEnterSongTopModel()
    }

}
