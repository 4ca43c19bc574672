package com.lorrenia.livelib.contract

import androidx.lifecycle.LifecycleObserver
import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.livelib.bean.LiveDataBean
import io.reactivex.Observable

/**
 * Pairs the hall screen with its presenter; the view only renders the states the presenter
 * chooses.
 */
interface LiveHallContract2 {

    interface HallView : PresenterHolder<HallPresenter> {

        fun setRefreshing(visible: Boolean)

        fun showLoading()

        fun showEmpty()

        fun showContent()

        fun showNoMoreData()

        fun showData(dataList: List<Any>, liveCategory: Int)

        fun showErrorView(code: Short, msg: String = "")
    }

    interface HallPresenter : LifecycleObserver {

        fun refresh(isAutoTrigger: Boolean)

        fun loadMore()

        fun getCategoryType(): Short

        fun retry()

        fun loadData(onRefresh: Boolean)

        /**
         * Returns null when no request can be built for the given page, so callers must handle the
         * absence instead of subscribing.
         */
        fun fetchLiveData(page: Int): Observable<LiveDataBean.LiveData>?
    }

    companion object Holder {

    }
}
