/*
 * Base for ranking rows: a user, a nullable rank that starts at -1 and a score string, all filled
 * from a FamilyRankUserBean by toModel.
 */
package com.lorrenia.quasato.familylib.model

import com.lorrenia.quasato.familylib.bean.FamilyRankUserBean
import com.lorrenia.quasato.user.model.UserModel

abstract class FamilyRankBaseViewModel {

    @JvmField
    var user: UserModel? = null
    @JvmField
    var rank: Int? = -1
    @JvmField
    var rankScore: String? = null

    abstract fun toModel(rankUserBean: FamilyRankUserBean): FamilyRankBaseViewModel
}
