/*
 * Loads the VIP product list with one automatic retry, and restores earlier purchases, reporting
 * each outcome through the view. retryCount links loadProducts and getLicenseKey. A failed load
 * either reloads once or, on the second failure, shows the levelTwo code and logs vip_load_fail.
 */
package com.lorrenia.quasato.pay.presenter

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.bean.PurchaseBean
import com.lorrenia.quasato.pay.VipPayConfig
import com.lorrenia.quasato.googlepay.RechargeVipManager

class RechargePresenter : RechargePresenter2() {

    /**
     * For example, a first failure moves the count from 0 to 1 and reloads, and a second failure
     * shows the fallback. A failure followed by a success resets the count to 0.
     */
    private var retryCount = 0

    override fun restorePurchases() {
        view?.showLoading(true)
        // On success, a VIP user gets the levelEight code, the same as onVipPurchased. A non-VIP
        // or null user changes nothing, and the loading state is hidden only on error.
        purchaseManager.setCallback(object : RechargeVipManager.VipPurchaseCallback {
            override fun onError(errorMsg: String) {
                view?.showLoading(false)
            }

            override fun onSuccess(purchaseBean: PurchaseBean) {
                purchaseBean.user?.let {
                    if (it.isVip == true) {
                        view?.showErrorCode(VipPayConfig.levelEight)
                    }
                }
            }
        })
        purchaseManager.init(true, true)
    }

    override fun onVipPurchased() {
        view?.showErrorCode(VipPayConfig.levelEight)
    }

    override fun loadProducts() {
        view?.showLoading(true)
        addDisposable(
            apiService.getProductList(vipRechargeType, inviteUserId)
                .map {
                    // Fills in the price details on the list before it reaches the subscriber.
                    fillPriceDetails(it)
                    it
                }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe({
                    // Resets on success, so a later failure is retried once again.
                    retryCount = 0
                    view?.showRechargeInfo(it)

                }, {
                    getLicenseKey()
                }, {
                    // Loading is hidden only on completion. On error, the retry or the fallback
                    // follows instead.
                    view?.showLoading(false)
                })
        )
    }

    /**
     * Retries loading once; after that shows the fallback level info and logs the failure.
     */
    private fun getLicenseKey() {
        if (retryCount > 0) {
            view?.showErrorCode(VipPayConfig.levelTwo)
            EventLogger.getInstance().logEvent(StateManager.getInstance().userId, StateManager.getInstance().sessionId, "vip_load_fail", buildTrackParams())
        } else {
            retryCount++
            loadProducts()
        }
    }
}
