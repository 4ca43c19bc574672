/*
 * Declares the view and presenter contract for a paged live-hall list. The view holds its
 * presenter and receives list, warning, error and completion calls. The presenter is a lifecycle
 * observer that drives refresh and paging and builds a request observable for each page, which may
 * be null.
 */
package com.lorrenia.livelib.contract

import androidx.lifecycle.LifecycleObserver
import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.livelib.bean.LiveDataBean
import io.reactivex.Observable

interface LiveHallContract2 {

    interface HallView : PresenterHolder<HallPresenter> {

        fun hideWarning()

        fun onRefreshComplete()

        fun onLoadMoreComplete()

        fun setLoadMoreEnabled(enabled: Boolean)

        fun showList(list: List<@JvmSuppressWildcards Any>, index: Int)

        fun showError(type: Short, error: String = "")

        fun reload()
    }

    interface HallPresenter : LifecycleObserver {

        fun refresh()

        fun loadMore()

        fun getPageType(): Short

        fun setUserVisible(visible: Boolean)

        fun onVisibleChanged(visible: Boolean)

        fun createRequest(page: Int): Observable<LiveDataBean.LiveData>?
    }

    companion object Holder {

    }
}
