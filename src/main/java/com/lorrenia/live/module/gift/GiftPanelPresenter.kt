/*
 * Gift panel presenter that loads the asset balance and the panel banner, then sends them to the
 * view through showBalance and showBanner. The balance load is skipped when GiftBackpackCache is
 * already loaded. Otherwise the fetched counts are written into that cache before they are shown.
 * Each request's disposable goes to addDisposable, so the presenter can release it. Failures are
 * swallowed, and the view is left as it was.
 */
package com.lorrenia.live.module.gift

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.model.response.GiftBannerResponse
import com.lorrenia.live.model.response.StatisticsAssetsResponse
import com.lorrenia.live.network.HttpClient
import com.lorrenia.live.network.callback.LiveResponseCallback
import com.lorrenia.live.network.callback.ResponseCallback

class GiftPanelPresenter : GiftSelectorPresenter() {
    override fun loadCounts() {
        // Returns at once when the cache is loaded, so no balance is pushed to the view in that
        // case.
        if (GiftBackpackCache.isLoaded) return

        // 加载资产
        val callback: ResponseCallback<StatisticsAssetsResponse> =
            object : ResponseCallback<StatisticsAssetsResponse>() {
                override fun onSuccess(response: StatisticsAssetsResponse?) {
                    // When data is missing, the view gets the counts already held in the cache
                    // instead.
                    if (response?.data != null) {
                        // Stores current_gold in bagId and silver in bagType, then passes bagId and
                        // bagType to the view in that order, as the diamond and coin counts below.
                        GiftBackpackCache.bagId = response.data!!.current_gold // 更新钻石
                        GiftBackpackCache.bagType = response.data!!.silver // 更新银币
                        view?.showBalance(
                            GiftBackpackCache.bagId,
                            GiftBackpackCache.bagType
                        );
                    } else {
                        view?.showBalance(
                            GiftBackpackCache.getDiamondCount(),
                            GiftBackpackCache.getCoinCount()
                        );
                    }
                }

                // Errors are ignored and showBalance is not called.
                override fun onError(code: Int, msg: String) {
                }
            }
        // The callback is wrapped so GiftBackpackCache can run the request, and its disposable is
        // then kept for release.
        LiveResponseCallback(callback).run {
            GiftBackpackCache.loadStatistics(this)
            addDisposable(this.getDisposable())
        }
    }

    /**
     * workTypeByPage and workId are passed unchanged to the banner request.
     */
    override fun loadGiftList(workTypeByPage: String, workId: String) {
        object : ApiObserver<GiftBannerResponse>() {
            override fun onSuccess(response: GiftBannerResponse?) {
                response?.let {
                    view?.showBanner(it.bannerData)
                }
            }

            override fun onFinish() {

            }

            override fun showError(code: Int, message: String) {

            }

            override fun onDestroy2() {

            }

        }.run {
            // The reply passes through RxCache.getWriteThroughTransformer() before reaching the
            // observer. A null reply shows nothing and errors leave the banner unchanged.
            HttpClient.API
                .getGiftPanelBanner(workTypeByPage, workId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this)
            // Registered after subscribe so the request can be disposed along with the presenter.
            addDisposable(this.getDisposable())
        }
    }
}
