/*
 * Runs a paged room search by keyword and manages the local search history for the view. search
 * stores the keyword and a timestamped history entry, then refreshes. refresh and loadMore both go
 * through searchRooms, which tracks the page number and collects results in one list that onFinish
 * shows or reports as empty. History is read and cleared through SearchHistoryStore on the io
 * scheduler, and results are delivered on the Android main thread. All subscriptions share one
 * CompositeDisposable that destroy clears.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.SearchHistoryContract
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import com.lorrenia.quasato.general.latency.SearchHistoryStore
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient

class SearchPresenter constructor(private val view: SearchHistoryContract.Presenter) : SearchHistoryContract.View2 {

    private val className: String = javaClass.simpleName
    private val api = HttpClient
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Holds every page loaded since the last refresh; onFinish shows this whole list, not only the
     * newest page.
     */
    private val results = ArrayList<Any>()
    private var keyword = ""
    /**
     * The page for the next request. It starts at 1, refresh resets it, and it advances only when
     * a page returns rooms.
     */
    private var page = 1

    /**
     * Does nothing; searching starts only through search, refresh or loadMore.
     */
    override fun start4() {

    }

    override fun destroy() {
        this.disposables.clear()
    }

    // 搜索关键词
    override fun search(keyword: String) {
        // Kept so that refresh and loadMore repeat the same query.
        this.keyword = keyword
        SearchHistoryStore.create().addHistory(SearchHistoryBean(keyword, System.currentTimeMillis()))
        this.refresh()
    }

    // 刷新
    override fun refresh() {
        this.searchRooms(true)
    }

    // 加载
    override fun loadMore() {
        this.searchRooms(false)
    }

    // 拉取厅
    private fun searchRooms(refresh: Boolean) {
        if (refresh) {
            this.page = 1
        }

        val observer = object : ApiObserver<List<RoomBean>>() {
            override fun onDestroy2() {
                LogUtils.warn(this@SearchPresenter.className, "onNetError")
                this@SearchPresenter.view.showNetworkError()
            }

            override fun onSuccess(model: List<RoomBean>) {
                if (refresh) {
                    this@SearchPresenter.results.clear()
                }
                if (!model.isEmpty()) {
                    this@SearchPresenter.results.addAll(model)
                    // Example: page 1 returns 20 rooms, so page becomes 2. If page 2 comes back
                    // empty, page stays 2, the list keeps its 20 rooms, and
                    // showLoadComplete(false) is sent.
                    this@SearchPresenter.page ++
                }
                // The flag is true only when this particular response had rooms.
                this@SearchPresenter.view.showLoadComplete(!model.isEmpty())
            }

            override fun showError(code: Int, message: String) {
                LogUtils.warn(this@SearchPresenter.className, "onApiError $code, $message")
                // Errors only notify the view; the list or empty view in onFinish appears only
                // when isSuccess is true.
                this@SearchPresenter.view.showApiError()
            }

            override fun onFinish() {
                if (this.isSuccess) {
                    // An empty refresh shows the empty view. An empty loadMore after earlier pages
                    // shows the earlier rooms again.
                    if (!this@SearchPresenter.results.isEmpty()) {
                        this@SearchPresenter.view.showRooms(this@SearchPresenter.results)
                    } else {
                        this@SearchPresenter.view.showEmpty()
                    }
                }
                LogUtils.warn(this@SearchPresenter.className, "onFinish")
            }
        }
        // The request uses the stored keyword and the current page, and its disposable is added so
        // that destroy can cancel it.
        this.api.api4.getKtvSearchRoom(this.keyword, this.page)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        this.disposables.add(observer.disposable)
    }

    // 保存搜索历史
    override fun saveHistory(model: SearchHistoryBean) {
        // Writes on the calling thread, unlike the history reads and clears below.
        SearchHistoryStore.create().addHistory(model)
    }

    // 清除搜索历史
    override fun clearHistory() {
        val observer = object : DisposableObserver<List<SearchHistoryBean>>() {
            override fun onNext(list: List<SearchHistoryBean>) {
                this@SearchPresenter.view.showHistory(list)
            }
            override fun onComplete() {
                LogUtils.warn("delete history finish")
            }
            override fun onError(e: Throwable) {
                // Failures are only logged, and the view is not updated.
                LogUtils.verbose("delete history fail")
            }
        }

        // Clearing and reading back both run on the io thread, and the view receives the list read
        // after the clear, on the main thread.
        io.reactivex.Observable.create<List<SearchHistoryBean>> {
            SearchHistoryStore.create().clearHistories()
            // If disposed in the meantime, the store has still been cleared but nothing is
            // emitted.
            if (!it.isDisposed) {
                it.onNext(SearchHistoryStore.create().getHistories())
                it.onComplete()
            }
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)
        this.disposables.add(observer.disposable)
    }

    // 读取搜索历史
    override fun loadHistory() {
        val observer = object : DisposableObserver<List<SearchHistoryBean>>() {
            override fun onNext(list: List<SearchHistoryBean>) {
                LogUtils.warn(list.toString())
                this@SearchPresenter.showHistory(list)
            }
            override fun onComplete() {
                LogUtils.warn("load history finish")
            }
            override fun onError(e: Throwable) {
                LogUtils.verbose("load history fail")
            }
        }

        // Reads the stored histories off the main thread and emits one list, which is delivered on
        // the main thread.
        io.reactivex.Observable.create<List<SearchHistoryBean>> {
            if (!it.isDisposed) {
                it.onNext(SearchHistoryStore.create().getHistories())
                it.onComplete()
            }
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer)

        this.disposables.add(observer.disposable)
    }

    /**
     * Forwards to the view; loadHistory uses this, while clearHistory calls the view directly.
     */
    private fun showHistory(list: List<SearchHistoryBean>) {
        this.view.showHistory(list)
    }

}
