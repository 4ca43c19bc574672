/*
 * Fetches the background-music main tabs and shows them on the view. The request form depends on
 * whether jsonPara is given.
 */
package com.quasato.lorrenia.capturelib.pickbgm.presenter

import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmMainPresenter
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmMainRes
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache

class BgmMainTabsPresenter : BgmMainPresenter() {
    private val cacheKey = "pick_bgm_main_tabs"
    override fun searchBgm(appVer: String?, code: String?, jsonPara: String?) {
        val callback : ApiObserver<BgmMainRes> = object : ApiObserver<BgmMainRes>() {
            override fun onSuccess(model: BgmMainRes) {
                view?.showBgmMain(model)
            }


            // A network error, like a server error below, shows loading rather than an error.
            override fun onNetError() {
                view?.showLoading()

            }

            override fun showError(code: Int, message: String?) {
                view?.showLoading()

            }

            override fun onFinish() {
            }

        }
        // Without jsonPara the request uses appVer and code; otherwise jsonPara alone is sent.
        val source = if (jsonPara.isNullOrEmpty())
            CaptureApiHolder.captureApi.getBgmMainTabs(appVer, code)
        else
            CaptureApiHolder.captureApi.getBgmMainTabs(jsonPara)
        // Passes the response through RxCache's write-through transformer and keeps the
        // subscription's disposable so the presenter can dispose it.
        source.compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(callback)
            .let { addDisposable(it.disposable) }
    }
}
