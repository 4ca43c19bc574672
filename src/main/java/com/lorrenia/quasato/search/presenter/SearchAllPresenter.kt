/*
 * Loads the "all" search results for a keyword one page at a time and pushes them to a
 * SearchResultView. loadData is the only entry point: it skips while a request is running or after
 * an empty page has come back. Otherwise it requests the current page, maps it through
 * TrendResponseMapper and the write-through cache, then appends the results or shows the empty
 * state. loadData and its observer callbacks share the loading flag and the page counter.
 */
package com.lorrenia.quasato.search.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.TrendSecondTransFormer
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.search.fragment.SearchContract
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags

/**
 * 搜索的全部结果
 */
class SearchAllPresenter(private val keyword: String?) : SearchContract.BaseSearchPresenter() {

    private var loading = false
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    /**
     * The first request asks for page 2; each non-empty response advances it by one, so pages 2,
     * 3, 4 are fetched in order.
     */
    private var page = 2
    private var hasMore = true

    override fun loadData() {
        if (loading) {
            return
        }
        if (!hasMore) {
            return
        }
        loading = true
        val apiObserver = object : ApiObserver<Pair<List<Any>, TrendSecondTransFormer>>() {
            override fun onSuccess(relationshipListPair: Pair<List<Any>, TrendSecondTransFormer>) {
                view?.stopScrollIfAtEnd()
                val models = relationshipListPair.first
                // One empty page ends paging: hasMore stays false for this presenter, so later
                // loadData calls return at once.
                if (CollectionUtils.isNullOrEmpty(models)) {
                    hasMore = false
                    view?.showEmpty()
                } else {
                    page++
                    view?.appendItems(models)
                }
                view?.finishRefresh()
            }

            // Clears the busy flag so the next loadData can run; failures leave page unchanged, so
            // a retry asks for the same page.
            override fun onFinish() {
                loading = false
                view?.finishRefresh()
            }

            override fun showError(error: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        mHttpClient.getSearchPostTweet(keyword, page)
            .map(createRequestOptions())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    private fun createRequestOptions(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(false, false))
    }

    override fun getViewClass(): Class<*> = SearchContract.SearchResultView::class.java

    override fun getPage(): String {
        return "search_result"
    }

    override fun getSource(): String {
        return "search_result:all"
    }
}
