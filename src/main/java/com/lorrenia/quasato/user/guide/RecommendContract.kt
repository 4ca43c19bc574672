/*
 * Declares the recommendation step of onboarding: a presenter that fetches suggested friends and
 * follows a list of users, each as an Observable for the caller to subscribe to, paired with a
 * view that adds no methods.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.user.model.RecommendFriendModel
import io.reactivex.Observable

abstract class RecommendContract {
    interface RecommendView : Viewer {
    }

    abstract class RecommendPresenter : BasePresenter<RecommendView>() {
        abstract fun loadRecommendFriends(): Observable<RecommendFriendModel>
        abstract fun followUsers(targetIds: List<String>): Observable<EmptyResponse>
    }

}
