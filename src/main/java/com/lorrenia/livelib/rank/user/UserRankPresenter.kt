/*
 * Loads a room ranking for a user id, type and time and feeds it to a UserRankView in pages.
 * refreshRanking fetches page 1 through fetchRoomRanking, rebuilds the shared items list and
 * stores the callback token. loadRanking passes that token to fetchRankingMore and appends the
 * next page to the same list. The whole accumulated list goes to showRankList each time.
 */
package com.lorrenia.livelib.rank.user

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.partyrank.PartyRankAdapter
import com.lorrenia.livelib.partyrank.StarRankItemBinder
import com.lorrenia.quasato.online.bean.PartyRankingList

class UserRankPresenter(private val userId: Long, val type: String, private val time: String) : BaseUserRankPresenter() {

    /**
     * Stays null until a refresh returns a non-empty callback. While it is null, loadRanking sends
     * no request, and a later empty callback leaves the old token in place.
     */
    private var moreCallback: String? = null
    private val items = ArrayList<Any>()
    override fun refreshRanking() {
        val observer = object : ApiObserver<PartyRankingList>() {
            override fun onSuccess(data: PartyRankingList?) {
                data?.let {
                    if (!TextUtils.isEmpty(it.callback)) {
                        moreCallback = it.callback
                        view?.setLoadMoreVisible(true)
                    } else {
                        view?.setLoadMoreVisible(false)
                    }
                    // The list is cleared first so a refresh starts over. The first user then gets
                    // StarRankItemBinder.Model and the rest get PartyRankAdapter.Model.
                    items.clear()
                    it.userList.forEachIndexed { index, data ->
                        // The first entry uses its own item model
                        if (index == 0) {
                            items.add(StarRankItemBinder.Model(index, data, type, it.scoreType))
                        } else {
                            items.add(PartyRankAdapter.Model(index, data, type, it.scoreType))
                        }
                    }
                    if (items.isEmpty()) {
                        view?.hideEmpty()
                    } else {
                        view?.showRankList(items)
                    }
                }
            }

            override fun showError(code: Int, message: String) {
                view?.showError(code, message)
            }

            override fun onFinish() {
                view?.disposeAll()
            }

            override fun onDestroy2() {
                view?.dispose()
            }
        }
        // Requests page 1 and registers the observer's disposable so the presenter can cancel it.
        LiveApiRepository.fetchRoomRanking(userId, type, time, 1)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun loadRanking() {
        val observer = object : ApiObserver<PartyRankingList>() {
            override fun onSuccess(data: PartyRankingList?) {
                data?.let {
                    if (!TextUtils.isEmpty(it.callback)) {
                        moreCallback = it.callback
                        view?.setLoadMoreVisible(true)
                    } else {
                        view?.setLoadMoreVisible(false)
                    }
                    // All entries of a follow-up page use PartyRankAdapter.Model and are appended
                    // after the existing items.
                    it.userList.forEachIndexed { index, rankUserBean ->
                        items.add(PartyRankAdapter.Model(index, rankUserBean, type, it.scoreType))
                    }
                    view?.showRankList(items)
                }
            }

            // Errors on a follow-up page are not passed to the view.
            override fun showError(code: Int, message: String) {

            }

            override fun onFinish() {
                view?.disposeAll()
            }

            override fun onDestroy2() {
            }
        }
        // The token is read into a local so the null check and the call see the same value.
        val callback = moreCallback
        if (callback != null) {
            LiveApiRepository.fetchRankingMore(callback)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
            addDisposable(observer.disposable)
        }
    }

}
