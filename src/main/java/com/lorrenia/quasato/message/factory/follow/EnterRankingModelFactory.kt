/*
 * Picks one of three ranking models from bean.subtype and reads no other field; each call builds a
 * new instance.
 */
package com.lorrenia.quasato.message.factory.follow

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.follow.EnterGiftRankingModel
import com.lorrenia.quasato.message.model.follow.EnterShareRankingModel
import com.lorrenia.quasato.message.model.follow.EnterStarRankingModel
import com.lorrenia.quasato.message.factory.base.MessageModelFactory

class EnterRankingModelFactory : MessageModelFactory {
    override fun create(bean: MessageItemBean): BaseModel {
        // Subtype 1 gives the star model, 2 the gift model and 3 the share model. Any other value,
        // such as 0 or 4, falls back to the star model.
        return when (bean.subtype) {
            1 -> EnterStarRankingModel()
            2 -> EnterGiftRankingModel()
            3 -> EnterShareRankingModel()
            else -> EnterStarRankingModel()
        }
    }

}
