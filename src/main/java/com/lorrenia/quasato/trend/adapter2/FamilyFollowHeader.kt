package com.lorrenia.quasato.trend.adapter2

/**
 * The family feed's row for a recommended user (FamilyRecommendUser) that stands in the list
 * itself; its follow and click events go to the given listener.
 */
fun FamilyFollowHeader(listener: FamilyRecommendAdapter.FamilyUserListener?): FamilyRecommendAdapter =
    FamilyRecommendAdapter().also { it.listener = listener }
