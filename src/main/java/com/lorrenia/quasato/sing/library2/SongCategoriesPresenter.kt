/*
 * Loads song categories and builds row models for the view in response order: the first category
 * becomes a CategoryModel and every later one a CategoriesModel. items is rebuilt from scratch on
 * each successful response. It is then passed to showRooms, or hideLoading is called when it stays
 * empty.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.SongCategoriesResponse
import com.lorrenia.quasato.sing.adapter.SingCategoriesItem
import com.lorrenia.quasato.sing.adapter.SongCategoryBinder
import com.lorrenia.quasato.sing.contract.SingRoomPresenter

class SongCategoriesPresenter : SingRoomPresenter() {
    /**
     * Public and cleared on every onSuccess, even for a null response, so a null or empty result
     * leaves it empty.
     */
    val items: ArrayList<Any> = ArrayList()

    override fun refresh() {
        val apiObserver = object : ApiObserver<SongCategoriesResponse>() {
            override fun onSuccess(value: SongCategoriesResponse?) {
                handleResponse(value)
            }

            private fun handleResponse(value: SongCategoriesResponse?) {
                items.clear()
                if (value?.items?.isNotEmpty() == true) {
                    value.items!!.forEachIndexed { index, bean ->
                        if (index == 0) {
                            items.add(SongCategoryBinder.CategoryModel(bean))
                        } else {
                            items.add(SingCategoriesItem.CategoriesModel(bean))

                        }
                    }
                }
                if (!items.isEmpty()) {
                    view?.showRooms(items)
                } else {
                    view?.hideLoading()
                }
            }

            override fun onFinish() {
                view?.showEmpty()
            }

            override fun showError(code: Int, msg: String) {
                view?.showErrorMessage(code, msg)
            }

            override fun onDestroy2() {
                view?.showLoading()
            }
        }
        QuasaToApplication.getAppComponent().apiService.apiService.getSongCategories()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(apiObserver)
        // Registered so the presenter can dispose this request.
        addDisposable(apiObserver.disposable)
    }
}
