/*
 * Loads a live ranking from LiveApiRepository and feeds it to the view in pages. refreshRanking
 * fetches page 1, rebuilds the shared items list and keeps the response's tips and callback token.
 * loadRanking sends that token to fetch the next page and appends it to the same list.
 * showRankList always receives this accumulated list, so a refresh drops earlier pages.
 */
package com.lorrenia.livelib.rank

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.partyrank.PartyRankAdapter
import com.lorrenia.livelib.partyrank.StarRankItemBinder
import com.lorrenia.quasato.online.bean.PartyRankingList

class LiveRankPresenter(val type: String, private val time: String, private val userId: String) : BaseRankPresenter() {
    /**
     * Only refreshRanking sets this. Until a first page loads it stays null, and getTips returns
     * an empty string.
     */
    private var tips: String? = null
    override fun getTips(): String {
        // Turns escaped "\n" sequences into real line breaks
        return tips?.replace("\\n", "\n") ?: ""
    }

    /**
     * Continuation token for loadRanking, taken from the latest response with a non-empty
     * callback. An empty callback hides load-more but leaves the previous token here.
     */
    private var moreCallback: String? = null
    /**
     * Holds StarRankItemBinder and PartyRankAdapter models across pages. refreshRanking clears it
     * and loadRanking appends to it.
     */
    private val items = ArrayList<Any>()
    override fun refreshRanking() {
        val observer = object : ApiObserver<PartyRankingList>() {
            override fun onSuccess(data: PartyRankingList?) {
                data?.let {
                    tips = it.tips
                    if (!TextUtils.isEmpty(it.callback)) {
                        moreCallback = it.callback
                        view?.setLoadMoreVisible(true)
                    } else {
                        view?.setLoadMoreVisible(false)
                    }
                    // The list is cleared before it is rebuilt, so a refresh replaces earlier
                    // pages instead of adding to them.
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
        // Requests page 1. The disposable is registered after subscribe, so the presenter can
        // cancel the request.
        LiveApiRepository.getLiveRank(type, time, 1, userId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun loadRanking() {
        val observer = object : ApiObserver<PartyRankingList>() {
            override fun onSuccess(data: PartyRankingList?) {
                data?.let {
                    view?.hideLoading()
                    if (!TextUtils.isEmpty(it.callback)) {
                        moreCallback = it.callback
                        view?.setLoadMoreVisible(true)
                    } else {
                        view?.setLoadMoreVisible(false)
                    }
                    // Every entry of a follow-up page uses PartyRankAdapter.Model; only the first
                    // entry of page 1 gets the star model.
                    it.userList.forEachIndexed { index, rankUserBean ->
                        items.add(PartyRankAdapter.Model(index, rankUserBean, type, it.scoreType))
                    }
                    view?.showRankList(items)
                }
            }

            override fun onFinish() {
                view?.disposeAll()
            }

            override fun onDestroy2() {
            }

            // Errors on a follow-up page are not passed to the view.
            override fun showError(code: Int, message: String) {
            }
        }
        LiveApiRepository.getLiveRankMore(moreCallback)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }
}
