/*
 * Loads singer tag groups and turns them into one flat row list for the view. Each bean becomes
 * either a single singer-list row holding its artistList, or one label row for each entry of its
 * labelList. artistList wins when both lists are non-empty, and a bean with neither adds nothing.
 * The rows go to showRanks, or hideLoading is called when no rows were built.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.SingArtistBean
import com.lorrenia.quasato.sing.adapter.LabelAdapter
import com.lorrenia.quasato.sing.adapter.SingerListAdapter
import com.lorrenia.quasato.sing.contract.SingRankPresenter

class SingerTagPresenter : SingRankPresenter() {
    /**
     * Public and reused across refreshes; it is cleared only when a non-null response arrives.
     */
    val items: ArrayList<Any> = ArrayList()

    override fun refresh() {
        val apiObserver = object : ApiObserver<List<SingArtistBean>>() {
            override fun onSuccess(value: List<SingArtistBean>?) {
                handleResponse(value)
            }

            private fun handleResponse(value: List<SingArtistBean>?) {
                // A null response returns before clearing, so the rows from the last successful
                // load stay in items and nothing is shown or hidden.
                if (value == null) return
                items.clear()
                if (value.isNotEmpty()) {
                    value.forEach { bean ->
                        when {
                            bean.artistList?.isNotEmpty() == true -> {
                                items.add(SingerListAdapter.Model(bean.artistList!!))
                            }
                            bean.labelList?.isNotEmpty() == true -> {
                                // Label rows are gathered in a local list and then appended
                                // together, so they keep their order after any earlier rows.
                                val list = ArrayList<Any>()
                                bean.labelList?.forEachIndexed { _, label ->
                                    list.add(LabelAdapter.Model(label))
                                }
                                items.addAll(list)
                            }
                            else -> {
                            }
                        }
                    }
                }
                if (items.isNotEmpty()) {
                    view?.showRanks(items)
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
        QuasaToApplication.getAppComponent().apiService.apiService.getSingerTags()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }
}
