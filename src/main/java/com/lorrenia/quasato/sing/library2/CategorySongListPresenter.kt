/*
 * Fetches the songs of one category and shows them as song rows, or the empty view when there are
 * none. refresh converts mCategoryId to an Int for the request, passes the result through the
 * write-through cache transformer and registers the observer's disposable with the presenter.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.CategorySongListResponse
import com.lorrenia.quasato.sing.adapter.SongItemBinder
import com.lorrenia.quasato.sing.contract.SingListPresenter

class CategorySongListPresenter(private val mCategoryId: String) : SingListPresenter() {

    override fun refresh() {
        val apiObserver = object : ApiObserver<CategorySongListResponse>() {
            override fun onFinish() {
                view?.onRefresh()
            }

            override fun onSuccess(value: CategorySongListResponse?) {
                handleResponse(value)
            }

            override fun showError(code: Int, msg: String) {
                view?.showErrorMessage(code, msg)
            }

            override fun onDestroy2() {
                view?.showNetworkError()
            }

            private fun handleResponse(value: CategorySongListResponse?) {
                // A fresh list is built for each response, so no rows carry over between
                // refreshes.
                val list = ArrayList<Any>()
                // A null response or an empty song list leaves list empty, which takes the showEmptyView
                // branch below instead of showList.
                if (value != null && value.item?.songs.isNullOrEmpty().not()) {
                    value.item?.songs?.forEach { song ->
                        list.add(SongItemBinder.SongModel(song))
                    }
                }
                if (list.isNotEmpty()) {
                    view?.showList(list)
                } else {
                    view?.showEmptyView()
                }
            }
        }
        // toInt throws NumberFormatException if mCategoryId is not a decimal integer, and that
        // happens before any request is made.
        QuasaToApplication.getAppComponent().apiService.apiService
                .getCategorySongList(mCategoryId.toInt())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(apiObserver)
        // Registering the disposable lets the presenter dispose this request together with its
        // others.
        addDisposable(apiObserver.disposable)
    }
}
