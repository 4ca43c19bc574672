package com.lorrenia.quasato.profile.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.model.FollowListModel
import io.reactivex.Observable

/**
 * Same shape as FollowListContract, but with separate types, so each screen binds its own
 * presenter class.
 */
internal class FollowerListContract {
    internal interface FollowerListView : Viewer

    abstract class FollowerListPresenter : BasePresenter<FollowerListView>() {
        abstract fun loadFollowers(userId: String) : Observable<FollowListModel>
        abstract fun loadFollowing(userId: String) : Observable<FollowListModel>
        /**
         * Converts one page of the model into adapter rows. The return type is a mutable list, so
         * callers can append rows to it.
         */
        abstract fun toFollowItems(model: FollowListModel) : ArrayList<FollowFriendAdapter.FollowFriendModel>
    }
}
