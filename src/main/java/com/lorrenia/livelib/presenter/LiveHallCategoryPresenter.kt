/*
 * Fetches one category's page from LiveApiRepository, applying RxUtils' network schedulers, and
 * reports page type 3. Each time the page becomes visible it reloads the list. Hiding the page
 * after the list ran out asks the view to reload.
 */
package com.lorrenia.livelib.presenter

import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.livelib.bean.LiveDataBean
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.network.LiveApiRepository
import io.reactivex.Observable

class LiveHallCategoryPresenter(categoryId: String, view: LiveHallContract2.HallView, source: String)
    : LiveHallBasePresenter(categoryId, view, source) {

    override fun getPageType(): Short = 3

    override fun createRequest(page: Int): Observable<LiveDataBean.LiveData> {
        return LiveApiRepository.fetchLiveCategoryData(categoryId, page)
                .compose(RxUtils.applyNetworkSchedulers())
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (visible) {
            reload()
        } else {
            if (isNoMoreData) {
                view.reload()
            }
        }
    }

}
