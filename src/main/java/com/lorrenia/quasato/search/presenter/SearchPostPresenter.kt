/*
 * Supplies post search results to the trend feed base class. The first page comes from
 * getDataObservable, and onRefresh fetches each following page and appends it to the shared models
 * list. notifyModelChanged builds the list the view sees from a copy of models, inserting a
 * feedback row and a trailing loading or no-more footer. onRefresh and its observer update the
 * paging state in page, hasMore and loading together.
 */
package com.lorrenia.quasato.search.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.TrendSecondTransFormer
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllFeedbackViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.framework.utils.CollectionUtils
import io.reactivex.Observable

/**
 * 作品搜索结果
 */
class SearchPostPresenter(private var keyword: String? = "") : TrendTabFeedBase() {
    private var loading = false
    private val requestTag = "search_post_$keyword?: tweet_${System.currentTimeMillis()}"
    private var page = 1
    private var hasMore = true

    private val feedbackModel: SearchAllFeedbackViewModel by lazy {
        SearchAllFeedbackViewModel()
    }

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(false, false))
    }

    override fun hasNextPage(): Boolean {
        return hasMore
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {
        // Always asks for page 1, matching the initial value of page that onRefresh counts up
        // from.
        return mHttpClient.getSearchPostTweet(keyword, 1)
    }

    override fun getRequestUrl(): String {
        return requestTag
    }

    override fun getPage(): String {
        return "search_result"
    }

    override fun getSource2(): String {
        return ""
    }

    override fun getTitle(): String {
        return "page_search"
    }

    override fun onRefresh() {
        if (loading) {
            return
        }
        if (!hasMore) {
            return
        }
        // page is advanced before the request and stepped back on an empty page or any failure, so
        // it names the last page that returned rows; from 1, a call asks for 2, and an empty reply
        // sets it back to 1.
        page++
        loading = true
        val apiObserver = object : ApiObserver<Pair<List<Any>, TrendSecondTransFormer>>() {
            override fun onSuccess(trendModelPair: Pair<List<Any>, TrendSecondTransFormer>) {
                view?.stopScrollAtBottom()
                val list = trendModelPair.first
                if (CollectionUtils.isNullOrEmpty(list)) {
                    // After an empty page hasMore stays false, so onRefresh returns early and
                    // notifyModelChanged can show the no-more footer instead of the loading one.
                    hasMore = false
                    page--
                } else {
                    models.addAll(list)
                }
                notifyModelChanged()
                view?.checkLoadMoreDelayed()
            }

            override fun onFinish() {
                loading = false
            }

            override fun showError(error: Int, message: String) {
                page--
                view?.showLoadTips(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onDestroy2() {
                page--
                view?.showLoadTips(ResourceUtils.getString(R.string.network_error))
            }
        }
        mHttpClient.getSearchPostTweet(keyword, page)
            .map(getPageType())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    override fun notifyModelChanged(isLoadingMore: Boolean) {
        val models = ArrayList<Any>()
        models.addAll(this.models)
        // With 25 stored items the copy has the feedback row at index 10, so it becomes the 11th
        // entry and the list holds 26 before any footer.
        if (!CollectionUtils.isNullOrEmpty(this.models) && this.models.size > 10) {
            models.add(10, feedbackModel)
        }
        if (CollectionUtils.isNullOrEmpty(models).not() && hasNextPage()) {
            models.add(getLoadingMoreModel())
        } else if (hasModels()) {
            models.add(getNoMoreModel())
        }
        view?.showModels(models, isLoadingMore)
    }
}
