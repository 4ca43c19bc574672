package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.cache.RxCache.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.RecommendFriendModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

/**
 * Recommendation presenter with no view logic, only API streams.
 */
class RecommendGuideInteractor : RecommendContract.RecommendPresenter() {
    override fun getViewClass(): Class<*> = RecommendContract.RecommendView::class.java

    override fun followUsers(targetIds: List<String>): Observable<EmptyResponse> {
        // An empty current user id is sent when nobody is logged in.
        return ApiHolder.API.multiFollow(UserManager.instance.currentUserId
                ?: "", targetIds).compose(applyNetworkSchedulers())
    }

    override fun loadRecommendFriends(): Observable<RecommendFriendModel> {
        // Requests the first page of the list for the "nux" source, filtered by the stored content
        // language.
        return ApiHolder.API.getPYMKList("nux", 1,
                UserPreferences.isNvUser, AppPreferences2.contentLanguageCode,true).compose(applyNetworkSchedulers())
    }
}
