/*
 * Adds paging to the load contract: resetPage sets the index to 0 and calls requestPage, while
 * loadNextPage raises the index and passes it to onPageChanged. Results come back through
 * onDataLoaded or onLoadError, and both clear the loading flag.
 */
package com.lorrenia.common.view.list.presenter

import android.content.Context
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils

interface PageContract {

    interface ContainerView : LoadContract.ContentView {

        fun showItems(list: List<Any>)

        fun setStatus(status: Int)

    }

    abstract class ContainerPresenter<V : ContainerView>(context: Context) : LoadContract.ContentPresenter<V>() {

        private var pageIndex = 0

        /**
         * Set only by loadNextPage, so a second call before a result arrives does nothing;
         * resetPage neither checks nor sets it.
         */
        private var loading = false

        abstract fun requestPage()

        override fun resetPage() {
            pageIndex = 0
            requestPage()
        }

        fun onDataLoaded(list: List<Any>) {
            loading = false
            // An empty result is shown as the network error string rather than through showEmpty.
            if (CollectionUtils.isEmpty(list)) {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            } else {
                view?.showItems(list)
                view?.hideLoading()
            }
        }

        open fun onLoadError(code: Int?, message: String?) {
            loading = false
            view?.showNetworkError()
        }

        fun loadNextPage() {
            if (loading) return
            loading = true
            view?.setStatus(0)
            // The next index is stored in pageIndex and passed on, e.g. right after
            // resetPage this requests page 1.
            pageIndex += 1
            onPageChanged(pageIndex)
        }

        open fun onPageChanged(page: Int) {

        }

    }

}
