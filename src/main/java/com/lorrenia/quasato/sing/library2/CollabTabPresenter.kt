/*
 * Loads the collab tab list for the attached view. loadData starts one getSingCollabTab request
 * from the application's API service, passed through RxCache's write-through transformer, and the
 * loading state is shown when the request is subscribed. The resulting disposable is handed to
 * addDisposable. Results go to the nullable view: tabs are shown when present, and error text is
 * shown as the title or subtitle.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.sing.bean.CollabTabBean

class CollabTabPresenter : com.lorrenia.quasato.sing.contract.CollabTabPresenter() {

    private val httpClient: ApiClient

    init {
        // The client comes from the application component once, when the presenter is built.
        httpClient = QuasaToApplication.getAppComponent().apiService
    }

    override fun loadData() {
        requestTabs()
    }

    private fun requestTabs() {
        addDisposable(httpClient.getSingCollabTab()
            .compose(RxCache.getWriteThroughTransformer())
            .doOnSubscribe { view?.showLoading() }
            .subscribeWith(object : ApiObserver<CollabTabBean>() {
                override fun onSuccess(model: CollabTabBean) {
                    // A null or empty tab list only hides the loading state, and nothing else is
                    // shown; a non-empty list goes to showTab without a hideLoading call here.
                    if (model.tabs.isNullOrEmpty()) {
                        view?.hideLoading()
                    } else {
                        view?.showTab(model)
                    }
                }

                override fun onFinish() {
                }

                override fun showError(code: Int, errorMessage: String?) {
                    (errorMessage ?: ResourceUtils.getString(R.string.tip_unknown_error)).let {
                        view?.showTitle(it)
                    }
                }

                // This callback puts the network_error_tips string in the view's subtitle.
                override fun onDestroy2() {
                    view?.run {
                        showSubtitle(ResourceUtils.getString(R.string.network_error_tips))
                    }
                }

            }).getDisposable())
    }

}
