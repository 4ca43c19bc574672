/*
 * Each create call yields a new RecordingOnTheListModel; no field of the bean is read, so the
 * chosen model type is fixed.
 */
package com.lorrenia.quasato.message.factory.rank

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.rank.RecordingOnTheListModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class RecordingOnTheListModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return RecordingOnTheListModel()
    }

}
