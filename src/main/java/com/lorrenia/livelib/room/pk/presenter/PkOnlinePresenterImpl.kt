/*
 * Loads the list of users shown on the PK screen and hands it to the view. `source` picks the
 * endpoint: 0 fetches the PK list, anything else fetches the invite list for the current live
 * room. `type` is reduced to 0 or 2 before either request. Both requests pass through
 * `RxCache.getWriteThroughTransformer()` and report to one shared `ApiObserver`, which shows
 * users, hides loading or sets the refreshing state.
 */
package com.lorrenia.livelib.room.pk.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.bean.LivePkFriendsResponse
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.pk.contract.PkOnlineContract
import com.lorrenia.quasato.live.state.LiveRoomState

class PkOnlinePresenterImpl(private var type: Int, private var source: Int) : PkOnlineContract.Presenter() {

    override fun loadData() {
        view?.showLoading()

        // One observer instance serves both branches below, so a change to its callbacks affects
        // the PK list and the invite list alike.
        var register = object : ApiObserver<LivePkFriendsResponse>() {
            override fun onSuccess(response: LivePkFriendsResponse?) {
                // Users are shown only for a non-null response with a non-empty list; a null
                // response or an empty list only hides loading.
                if (response != null && !CollectionUtils.isNullOrEmpty(response.list)) {
                    response.list?.let {
                        view?.showUserList(it)
                    }
                } else {
                    view?.hideLoading()
                }
            }
            // Server errors set refreshing to false, while network failures in `onNetError` set it
            // to true.
            override fun showError(errorCode: Int, message: String) {
                view?.setRefreshing(false)
            }
            override fun onNetError() {
                view?.setRefreshing(true)
            }
            override fun onFinish() {}
        }

        // The request type is either 0 or 2: for example, type 0 sends 0, and type 1 or 7 sends 2.
        if (source == 0) {
            LiveApiRepository
                    .fetchPkListByType(if (type != 0) 2 else 0)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(register)
        } else {
            // The invite list is scoped to the current room by passing `LiveRoomState.liveId` as a
            // string.
            LiveApiRepository.fetchPkInviteListByType(if (type != 0) 2 else 0, LiveRoomState.liveId.toString())
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(register)
        }
    }

    override fun getViewClass(): Class<*>? {
        return PkOnlineContract.View2::class.java
    }
}
