package com.lorrenia.quasato.message.factory.system

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.system.SystemOutGiftRankingModel
import com.lorrenia.quasato.message.model.system.SystemOutStarRankingModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

/**
 * Picks a leave-ranking model from the bean's subtype. Only subtypes 1 and 2 have their own
 * models.
 */
class SystemOutRankingModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        // Subtype 1 gives the star model and 2 the gift model. Any other value, for example 3,
        // falls back to the star leave-ranking model.
        return when (bean.subtype) {
            1 -> SystemOutStarRankingModel()
            2 -> SystemOutGiftRankingModel()
            else -> SystemOutStarRankingModel()
        }
    }

}
