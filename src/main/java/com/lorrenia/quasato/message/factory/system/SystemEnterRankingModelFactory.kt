/*
 * Chooses one of three system ranking models from bean.subtype alone and creates a new instance on
 * each call.
 */
package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SystemEnterGiftRankingModel
import com.lorrenia.quasato.message.model.system.SystemEnterShareRankingModel
import com.lorrenia.quasato.message.model.system.SystemEnterStarRankingModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class SystemEnterRankingModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        // Subtype 1 gives the star model, 2 the gift model and 3 the share model. Any other value,
        // for example 0 or 5, falls back to the star model.
        return when (bean.subtype) {
            1 -> SystemEnterStarRankingModel()
            2 -> SystemEnterGiftRankingModel()
            3 -> SystemEnterShareRankingModel()
            else -> SystemEnterStarRankingModel()
        }
    }

}
