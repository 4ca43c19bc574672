/*
 * Copies user, rank and score from a FamilyRankUserBean into this instance and returns it; index
 * is the instance's hash code as text, set at construction.
 */
package com.lorrenia.quasato.familylib.model

import com.lorrenia.quasato.familylib.bean.FamilyRankUserBean

class FamilyRankTopUserModel : FamilyRankBaseViewModel() {
    @JvmField
    var index = this.hashCode().toString()

    override fun toModel(rankUserBean: FamilyRankUserBean): FamilyRankTopUserModel {
        user = rankUserBean.user
        rank = rankUserBean.rank
        rankScore = rankUserBean.rankScore
        return this
    }
}
