/*
 * Loads the gift-sender ranking of one live stream and pushes it to the view page by page.
 * refreshRanking requests the first page and rebuilds rankUsers from scratch. loadRanking requests
 * the next page through the callbackUrl left by the last response and appends to the same list. So
 * callbackUrl is set only after a response carries one, and until then loadRanking sends no
 * request. Each request's observer is registered with addDisposable so the presenter can cancel
 * it.
 */
package com.lorrenia.livelib.rank.singlelive

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.partyrank.PartyRankAdapter
import com.lorrenia.livelib.partyrank.StarRankItemBinder
import com.lorrenia.quasato.online.bean.PartyRankingList

class SingleLiveRankPresenter(private val userId: Long, private val liveId: Long) : SingleLiveRankBase() {

    /**
     * Shared by both loaders: refreshRanking clears it and loadRanking appends to it, and the view
     * is always handed this same list.
     */
    private val rankUsers = arrayListOf<Any>()
    /**
     * Holds the callback from the latest response that had a non-empty one. A response with an
     * empty callback hides load-more but leaves the earlier value here.
     */
    private var callbackUrl: String? = null
    override fun refreshRanking() {
        val observer = object : ApiObserver<Any>() {
            override fun onSuccess(data: Any?) {
                handleRanking(data as PartyRankingList?)
            }

            private fun handleRanking(data: PartyRankingList?) {
                data?.let {
                    if (!TextUtils.isEmpty(data.callback)) {
                        callbackUrl = data.callback
                        view?.setLoadMoreVisible(true)
                    } else {
                        view?.setLoadMoreVisible(false)
                    }
                    // Cleared so a refresh replaces the earlier pages instead of adding to them.
                    rankUsers.clear()

                    val scoreType = it.scoreType

                    it.userList.forEachIndexed { index, item ->

                        if (index == 0) {
                            rankUsers.add(StarRankItemBinder.Model(index, item, "send", scoreType))
                        } else {
                            rankUsers.add(PartyRankAdapter.Model(index, item, "send", scoreType))
                        }
                    }
                    // An empty page calls hideEmpty and skips both showRankList and
                    // showCallbackUrl.
                    if (rankUsers.isEmpty()) {
                        view?.hideEmpty()
                    } else {
                        view?.showRankList(rankUsers)
                        // The response's description, not its callback, is what goes to
                        // showCallbackUrl and from there to the fragment's listener.
                        view?.showCallbackUrl(it.description)
                    }
                }
            }

            override fun onFinish() {
                view?.disposeAll()
            }

            override fun showError(code: Int, message: String) {
                view?.showError(code, message)
            }

            override fun onDestroy2() {
                view?.dispose()
            }

        }
        // Requests the first page with the fixed arguments "send", "current" and 1, passes it
        // through the RxCache write-through transformer, and then registers the observer's
        // disposable.
        LiveApiRepository
                .fetchFinishTopGiftRanking(userId, liveId, "send", "current", 1)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun loadRanking() {
        val observer = object : ApiObserver<Any>() {
            override fun onSuccess(data: Any?) {
                handleRanking(data as PartyRankingList?)
            }

            private fun handleRanking(data: PartyRankingList?) {
                data?.let {
                    if (!TextUtils.isEmpty(data.callback)) {
                        callbackUrl = data.callback
                        view?.setLoadMoreVisible(true)
                    } else {
                        view?.setLoadMoreVisible(false)
                    }

                    // Each user on the new page is added as a plain PartyRankAdapter.Model, with
                    // its index taken from its position in this page's userList.
                    it.userList.forEachIndexed { index, item ->
                        rankUsers.add(PartyRankAdapter.Model(index, item, "send", it.scoreType))
                    }
                    view?.showRankList(rankUsers)
                }
            }

            override fun onFinish() {
                view?.disposeAll()
            }

            // Unlike refreshRanking, a failed page load sends nothing to the view.
            override fun onDestroy2() {
            }

            override fun showError(code: Int, message: String) {
            }

        }
        // The elvis return leaves loadRanking before subscribing when no callback URL is stored,
        // so no request is made and no disposable is added.
        LiveApiRepository
                .fetchRankingMore(callbackUrl ?: return)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }
}
