/*
 * Each create call yields a new SongOnTrendingModel; since the bean is unread, every message sent
 * to this factory maps to it.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SongOnTrendingModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class SongOnTrendingModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return SongOnTrendingModel()
    }

}
