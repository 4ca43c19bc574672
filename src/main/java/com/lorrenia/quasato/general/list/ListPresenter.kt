/*
 * Loads paged lists from a DataSource, converts each model into a display item and drives a
 * ListView2. load fetches a page using the cursor returned by the previous response, transforms
 * and optionally filters it on the io scheduler, then merges it into dataList on the main thread.
 * A refresh drops the cursor and replaces the accumulated data, while later loads append. reset
 * clears all state and shows an empty list with no more pages.
 */
package com.lorrenia.quasato.general.list

import com.lorrenia.common.R
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.applyFilter
import java.util.concurrent.CopyOnWriteArrayList

open class ListPresenter<DataModel : Any, View : ListView2>(
        protected val dataSource: DataSource<DataModel>,
        private val transform: (DataModel) -> Any?,
        private val filter: ((List<Any>, Boolean) -> List<Any>)?) : BasePresenter<View>() {

    protected val dataList = ArrayList<Any>()
    /**
     * Holds raw models before transform. It is written inside map on the io scheduler and cleared
     * on refresh.
     */
    protected val cachedItems = CopyOnWriteArrayList<Any>()
    /**
     * Paging cursor taken from the last response's callback. Null means the next fetch starts from
     * the first page.
     */
    private var query: String? = null

    override fun getViewClass(): Class<*> = ListView2::class.java

    val isListEmpty: Boolean
        get() = dataList.isEmpty()

    val hasQuery get() = query != null

    open fun load(refresh: Boolean, vararg args: Any) {
        if (refresh) {
            query = null
            if (isListEmpty) {
                getView()?.showLoading()
            }
        }

        val observable = dataSource.fetch(refresh, query, *args)
                .map {
                    // The cursor is stored before any item work, so the next load requests the
                    // following page. A null or empty callback makes the second Pair value false,
                    // which means no more pages.
                    query = it.callback
                    if (refresh) {
                        cachedItems.clear()
                    }
                    val items = it.items
                    if (items != null) {
                        cachedItems.addAll(items)
                        val list = mutableListOf<Any>()
                        for (item in items) {
                            // Models that transform maps to null are dropped. For example, three
                            // items with one mapped to null yield a two-item page.
                            transform(item)?.let { list.add(it) }
                        }
                        Pair(if (this.filter != null) applyFilter(list, this.filter, refresh) else list, !query.isNullOrEmpty())
                    } else {
                        val list = if (this.filter == null) mutableListOf<Any>() else applyFilter(mutableListOf<Any>(), this.filter, refresh)
                        Pair(list, !query.isNullOrEmpty())
                    }
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<Pair<List<Any>, Boolean>>() {
                    override fun onSuccess(result: Pair<List<Any>, Boolean>) {
                        // Clearing happens here, after the new page has arrived, so old rows stay
                        // visible until the replacement data is ready.
                        if (refresh && !isListEmpty) {
                            dataList.clear()
                        }
                        dataList.addAll(result.first)
                        if (result.second) {
                            this@ListPresenter.getView()?.showItems(result.first)
                        }

                        if (isListEmpty) {
                            this@ListPresenter.getView()?.showEmpty()
                        } else {
                            this@ListPresenter.getView()?.showItemsWithMore(dataList, result.second)
                        }
                    }

                    override fun onFinish() {
                        this@ListPresenter.getView()?.hideLoading()
                    }

                    override fun showError(code: Int, message: String) {
                        // When rows are already shown, a failure shows a short resource message
                        // and keeps the list. On an empty list, the server message is shown
                        // instead.
                        when {
                        //有数据的时候说明是加载更多的数据
                            !isListEmpty -> this@ListPresenter.getView()?.showError(ResourceUtils.getString(R.string.tip_unknown_error))
                            else -> getView()?.showMessage(message)
                        }
                    }

                    override fun onNetError() {
                        when {
                        //有数据的时候说明是加载更多的数据
                            !isListEmpty -> this@ListPresenter.getView()?.showError(ResourceUtils.getString(R.string.network_error))
                            else -> getView()?.showNetworkError()
                        }
                    }

                })

        addDisposable(observable.getDisposable())
    }

    fun reset() {
        dataList.clear()
        cachedItems.clear()
        query = null
        getView()?.showItemsWithMore(dataList, false)
    }
}
