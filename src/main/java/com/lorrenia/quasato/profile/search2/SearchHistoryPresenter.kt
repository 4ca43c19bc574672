/*
 * Loads, clears and saves search history for profile search through one SearchHistoryManager.
 * Loading and clearing each wrap a synchronous history read in an Observable, pass it through
 * RxCache's write-through transformer, and push the result to the view. Each observer's disposable
 * is registered with the presenter so teardown can cancel it. Saving writes straight to the
 * manager and does not refresh the view.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import com.lorrenia.quasato.general.latency.SearchHistoryManager
import io.reactivex.Observable

/**
 * 搜索历史的 Present 实现
 */
class SearchHistoryPresenter() : com.lorrenia.quasato.profile.contract.SearchHistoryPresenter() {

    val historyCache = SearchHistoryManager("profile_search", 30)

    override fun loadHistory() {
        val observer = object : DisposableObserver<List<SearchHistoryBean>>() {
            override fun onComplete() {
                LogUtils.warn("load history finish")
            }

            override fun onNext(t: List<SearchHistoryBean>) {
                LogUtils.warn(t.toString())
                showHistory(t)
            }

            override fun onError(e: Throwable) {
                LogUtils.verbose("load history fail")
            }
        }
        // Emits the current history once and completes. Nothing is emitted if the subscriber has
        // already disposed.
        Observable.create<List<SearchHistoryBean>> { e ->
            if (!e.isDisposed) {
                e.onNext(historyCache.getHistory())
                e.onComplete()
            }
        }.compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        // Registering the disposable lets the presenter cancel delivery if it is torn down before
        // the view gets the list.
        addDisposable(observer.disposeAll())
    }

    private fun showHistory(list: List<SearchHistoryBean>) {
        view?.showHistory(list)
    }

    override fun clearHistory() {
        val observer = object : DisposableObserver<List<SearchHistoryBean>>() {
            override fun onComplete() {
                LogUtils.warn("delete history finish")
            }

            override fun onNext(t: List<SearchHistoryBean>) {
                view?.showHistory(t)
            }

            override fun onError(e: Throwable) {
                LogUtils.verbose("delete history fail")
            }
        }
        Observable.create<List<SearchHistoryBean>> { e ->
            historyCache.clearHistory()
            if (!e.isDisposed) {
                // Emits whatever the manager holds after clearing, so the view shows the
                // post-clear list instead of assuming it is empty.
                e.onNext(historyCache.getHistory())
                e.onComplete()
            }
        }.compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposeAll())
    }

    override fun saveHistory(key: String) {
        // Stamps the key with the current time in milliseconds.
        historyCache.addHistory(SearchHistoryBean(key, System.currentTimeMillis()))
    }
}
