package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.model.FollowListModel
import io.reactivex.Observable

/**
 * Holds the viewer and presenter types for the follow list screen. The presenter only returns
 * streams and converts models, so the view interface declares no callbacks of its own.
 */
internal class FollowListContract {
    internal interface FollowListView : Viewer

    abstract class FollowListPresenter : BasePresenter<FollowListView>() {
        /**
         * Returns a stream rather than pushing results, so the caller chooses the threads and owns
         * the subscription.
         */
        abstract fun loadFollowers(userId: String) : Observable<FollowListModel>
        abstract fun loadFollowing(userId: String) : Observable<FollowListModel>
        abstract fun toFollowItems(model: FollowListModel) : ArrayList<FollowFriendAdapter.FollowFriendModel>
    }
}
