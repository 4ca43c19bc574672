/*
 * Fetches a reward for a rewarded ad and passes the outcome to the attached view, which may be
 * null. loadReward builds an ApiObserver, sends the request through the shared API service with
 * RxCache's write-through transformer, and registers the observer's disposable with the presenter.
 * Each outcome reaches the view as onRewardLoaded or onRewardError.
 */
package com.lorrenia.quasato.rewarded.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.ad.R
import com.lorrenia.quasato.network.ApiServiceHolder
import com.lorrenia.quasato.rewarded.bean.AdRewardRequest
import com.lorrenia.quasato.rewarded.bean.AdRewardResponse
import com.lorrenia.quasato.rewarded.contract.RewardPresenter

class RewardedAdPresenter(private val type: String, private val placement: String?) : RewardPresenter() {

    override fun loadReward() {
        val observer = object : ApiObserver<AdRewardResponse>() {
            override fun onSuccess(o: AdRewardResponse?) {
                // A null body becomes the generic network error with code -1, the same code the
                // other local failure paths use.
                if (o == null) {
                    view?.onRewardError(-1, ResourceUtils.getString(R.string.network_error))
                    return
                }
                // Code 0 means success. A successful response with null data is reported to the
                // view as an error.
                if (o.code == 0) {
                    val data = o.data
                    if (data != null) {
                        // The response message is copied onto the data so the view receives it
                        // together with the reward.
                        data.text = o.msg
                        view?.onRewardLoaded(data)
                    } else {
                        view?.onRewardError(-1, ResourceUtils.getString(R.string.network_error))
                    }
                } else {
                    // Non-zero codes pass the server's own code and message straight to the view.
                    showError(o.code, o.msg)
                }
            }

            override fun onFinish() {

            }

            override fun showError(i: Int, s: String?) {
                view?.onRewardError(i, s)
            }

            override fun onDestroy2() {
                view?.onRewardError(-1, ResourceUtils.getString(R.string.network_error))
            }
        }
        // type fills both the first and the third request field.
        ApiServiceHolder.api.getAdRewarded(AdRewardRequest(type, placement, type))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // Registering the disposable lets the presenter dispose this subscription later.
        addDisposable(observer.disposable)
    }

}
