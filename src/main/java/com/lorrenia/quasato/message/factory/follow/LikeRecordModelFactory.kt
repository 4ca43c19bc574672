/*
 * Picks a like-record model by bean.num: a value of 2 or more gives LikeRecordMultiImageModel,
 * while 1, 0 or any negative value gives LikeRecordImageModel.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.LikeRecordImageModel
import com.lorrenia.quasato.message.model.follow.LikeRecordMultiImageModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class LikeRecordModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        return if (bean.num >= 2) LikeRecordMultiImageModel() else LikeRecordImageModel()
    }

}
