/*
 * Drives a VIP subscription screen: it loads VIP level info and product lists from the API for the
 * viewer, fills product titles and descriptions from billingHelper details, starts a purchase for
 * a chosen sku, and sends a received x to the server through purchaseSync before updating the
 * current user. Two fields carry state between calls: pendingSku, set by startPurchase and reused
 * by retryPendingPurchase, and purchase, set by verifyPurchase and cleared only when the server
 * reports an unexpired subscription, so restorePurchase can resend it. setRechargeInfo should run
 * before loadProducts, since the product request and every analytics map read its values. release
 * ends billingHelper and clears the disposables that the loads registered.
 */
package com.lorrenia.quasato.pay.presenter

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.do_.do_.do_.do_.d
import com.do_.do_.do_.do_.x
import com.do_.do_.do_.do_.z
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.DeveloperPayload
import com.lorrenia.quasato.bean.PurchaseBean
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.bean.RequestBean.PurchaseBeanRequest
import com.lorrenia.quasato.common.apiClient as httpClient
import com.lorrenia.quasato.pay.VipPayConfig
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean
import com.lorrenia.quasato.pay.contract.RechargeContract
import com.lorrenia.quasato.purchase.pay.PurchaseTracker
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.state.UserGuideStateManager

/**
 * VIP特权页面相关逻辑处理
 */
class VipPrivilegePresenter(val viewer: RechargeContract.RechargeView<VipLevelInfoBean?>) : d.c, RechargeContract.RechargePresenter {
    /**
     * 补单sku
     */
    private var pendingSku: String = ""
    /**
     * 自动续费开关状态
     */
    private var autoRenew = false
    /**
     * 等待进行同步校验的订阅
     */
    private var purchase: x? = null
    /**
     * Though lazy, it is read at once because the billingHelper initializer below passes it, so
     * the string resource is resolved during construction.
     */
    private val mLicenseKey: String by lazy { ResourceUtils.getString3(R.string.googlepay_license_key) }
    /**
     * Declared after mLicenseKey so that its delegate already exists when this initializer runs;
     * this presenter is handed in as the d.c listener.
     */
    private val billingHelper = d(App.INSTANCE, mLicenseKey, this)

    /**
     * 充值方式
     */
    private var rechargeType: String = ""
    /**
     * 邀请id
     */
    private var inviteUserId: String = ""

    /**
     * 日志标签
     */
    private val tag = "VipPrivilegePresenter"

    override fun start4() {
    }

    /**
     * 设置邀请充值信息，比如邀请码
     */
    fun setRechargeInfo(payType: String, inviteUserId: String) {
        // Both values go into getProductList in loadProducts and into every map that
        // buildAnalyticsMap returns.
        this.rechargeType = payType
        this.inviteUserId = inviteUserId
    }

    /**
     * 加载vip特权信息
     */
    fun loadVipLevelInfo() {
        val api: ApiObserver<Any> = object : ApiObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The cast throws if the value is not a VipLevelInfoBean; null passes through.
                onNext(t as VipLevelInfoBean?)
            }

            fun onNext(o: VipLevelInfoBean?) {
                viewer.showVipLevelInfo(o)
                // A null bean is still passed to showVipLevelInfo, but it never starts
                // loadProducts.
                o?.let {
                    if (it.expireDesc != null) {
                        //如果已经购买过vip，会显示加载vip套餐的loading
                        loadProducts()
                    }
                }
            }

            override fun showError(code: Int, msg: String) {
                viewer.showError(msg)
            }

            override fun onDestroy2() {
                viewer.dismiss()
            }

            override fun onFinish() {
            }
        }
        httpClient.apiService
                .vipLevelInfo
                .compose(RxCache.getWriteThroughTransformer<Any>())
                .subscribe(api)
        // Registering the disposable lets release cancel this request through clearDisposables.
        UserGuideStateManager.addDisposable(api.disposable)
    }

    /**
     * Unlike loadProducts, it ignores the setRechargeInfo values, sends an empty invite id and
     * leaves the product titles unfilled.
     */
    fun loadProductList() {
        viewer.showLoading()
        val api: ApiObserver<Any> = object : ApiObserver<Any>() {
            override fun onSuccess(t: Any?) {
                onNext(t as RechargeInfoBean?)
            }

            fun onNext(o: RechargeInfoBean?) {
                viewer.showRechargeInfo(o)
            }

            override fun showError(code: Int, msg: String) {
                viewer.showError(msg)
            }

            override fun onDestroy2() {
                viewer.dismiss()
            }

            override fun onFinish() {
            }
        }

        httpClient.apiService
                .getProductList(VipPayConfig.defaultType, "")
                .compose(RxCache.getWriteThroughTransformer<Any>())
                .subscribe(api)
        UserGuideStateManager.addDisposable(api.disposable)
    }

    fun loadProducts() {
        // The loading indicator is hidden in the completion callback, and in the error callback
        // because completion does not run after an error.
        viewer?.showLoading()
        // fillSkuPrices runs inside map, so its "no details" exception reaches the error callback
        // below instead of the success callback.
        httpClient.apiService
                .getProductList(rechargeType, inviteUserId)
                .map { response ->
                    fillSkuPrices(response)
                    response
                }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe({
                    // A null productList is shown as an empty list.
                    viewer.showStoreList(it.productList.orEmpty())
                }, {
                    Log.d(tag, "error", it)
                    viewer.hideLoading()
                    viewer.showCoinBalance(2)
                    EventLogger.getInstance().logEvent(StateManager.getInstance().currentPageName(), StateManager.getInstance().currentPageId(), "vip_load_fail", buildAnalyticsMap())
                }, {
                    viewer.hideLoading()
                })
                .let { UserGuideStateManager.addDisposable(it) }
    }

    /**
     * 填充当前区域的价格
     */
    fun fillSkuPrices(response: RechargeInfoBean) {
        // Starts as an empty list so that the retry loop below runs at least once.
        var details: List<z>? = ArrayList()

        response.productList?.takeIf { it.isNotEmpty() }?.let { productList ->
            val skuList = ArrayList(productList.map { it.sku })

            //最多查询3次价格
            var retryTime = 0
            // Example: if the first call throws and the second returns an empty list, the third
            // call is the last try; if it is also empty, retryTime is 3 and the loop stops.
            while (retryTime < 3 && CollectionUtils2.isNullOrEmpty(details)) {
                retryTime++
                try {
                    details = billingHelper.f(skuList)
                } catch (ex: Exception) {
                }
                AppLog.debug("getPrice ${retryTime}")
            }

            // Throwing here fails the loadProducts stream, so no list is shown and the
            // vip_load_fail event is logged.
            if (CollectionUtils2.isNullOrEmpty(details)) {
                throw Exception("no details")
            }

            productList.forEach { product ->
                val info = details!!.firstOrNull {
                    // Matches a detail to the product by sku; a product with no match keeps its
                    // text unchanged.
                    it.f == product.sku
                }
                info?.let { skuDetail ->
                    product.title?.takeIf { title -> title.isNotEmpty() }?.let {
                        // Every literal %s is replaced by the detail's z: "VIP %s" becomes "VIP "
                        // followed by z, and a title without %s stays as it is.
                        product.title = it.replace("%s", skuDetail.z, false)
                    }
                    product.description?.takeIf { desc -> desc.isNotEmpty() }?.let {
                        product.description = it.replace("%s", skuDetail.z, false)
                    }
                }
            }
        }
    }

    /**
     * A null x does nothing. The x is sent to verifyPurchase before tracking. Tracking happens
     * only for a non-empty sku, with price 0.0 and an empty currency when billingHelper.a returns
     * null.
     */
    override fun f(sku: String?, purchase: x?) {
        purchase?.let {
            val event = buildAnalyticsMap()
            event.put("reciept", it.a?.d?.g ?: "")
            EventLogger.getInstance().logEvent(StateManager.getInstance().currentPageName(), StateManager.getInstance().currentPageId(), "on_success_for_google", event)
            verifyPurchase(it)

            if (!TextUtils.isEmpty(sku)) {
                val skuDetail = billingHelper.a(sku)
                val price = skuDetail?.b ?: 0.0
                val currency = skuDetail?.a ?: ""
                PurchaseTracker.trackPurchase(PurchaseTracker.vipType, price, sku!!, currency)
            }
        }
    }

    /**
     * The throwable is not used; only errorCode goes into the event.
     */
    override fun f(errorCode: Int, error: Throwable?) {
        viewer.showCoinBalance(3)
        val event = buildAnalyticsMap()
        event.put("error_code", errorCode)
        EventLogger.getInstance().logEvent(StateManager.getInstance().currentPageName(), StateManager.getInstance().currentPageId(), "on_billing_error_for_google", event)
    }

    fun startPurchase(sku: String) {
        // Kept even when no activity is available, so retryPendingPurchase can restart the same
        // sku later.
        pendingSku = sku
        viewer.getActivity()?.let {
            val payload = DeveloperPayload()
            payload.setUserId(UserManager.getCurrentUserId())
            this.billingHelper.c(it, sku, Gsons.getUser().toJson(payload))
            // Marks the subscription as not yet synced; verifyPurchase's onFinish later stores its
            // own isSuccess() result.
            AppPreferences2.setVipSubscribeSyncState(false)
        }
        // The click event is logged even when getActivity returns null and no purchase starts.
        EventLogger.getInstance().logClickEvent(StateManager.getInstance().currentPageName(), "click", sku, StateManager.getInstance().currentPageId(), buildAnalyticsMap())
    }

    /**
     * 重新支付
     */
    fun retryPendingPurchase() {
        // pendingSku stays empty until startPurchase has run at least once.
        if (pendingSku.isNotEmpty()) {
            startPurchase(pendingSku)
        } else {
            //没有可重试的支付
            viewer.showCoinBalance(2)
        }
    }

    /**
     * Returns a new map on each call, so callers can add keys such as error_code without affecting
     * other events.
     */
    private fun buildAnalyticsMap(): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("vip_recharge_type", rechargeType)
            put("invite_user_id", inviteUserId)
            put("recharge_auto", autoRenew)
        }
    }

    fun stop() {
    }

    fun pause() {
    }

    override fun destroy() {
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns the inverse of billingHelper.f, and shows levelOne only in the case where
        // billingHelper.f returns false.
        return if (this.billingHelper.f(requestCode, resultCode, data)) {
            false
        } else {
            viewer.showCoinBalance(VipPayConfig.levelOne)
            true
        }
    }

    /**
     * 恢复没有执行的订阅
     */
    fun restorePurchase() {
        // Does nothing when no verification is pending. Because purchase stays set after a failed
        // sync, this sends it again.
        this.purchase?.let {
            verifyPurchase(it)
        }
    }

    /**
     * 校验订阅的有效性
     */
    private fun verifyPurchase(purchase: x) {
        // Stored first so that a failed check leaves it in place for restorePurchase and for the
        // receipt in the failure event.
        this.purchase = purchase
        viewer.showLoading()
        val api: ApiObserver<Any> = object : ApiObserver<Any>() {
            private var hasVipUpdated = false
            private var errorMessage: String? = null

            override fun onSuccess(t: Any?) {
                onNext(t as PurchaseBean?)
            }

            fun onNext(o: PurchaseBean?) {
                o?.let {
                    // The expiry is read in seconds and scaled to milliseconds: 100 becomes 100000
                    // and counts only if later than now. A past expiry leaves hasVipUpdated false,
                    // so onFinish reports failure.
                    if (it.subscription_expiration_date.toLong() * 1000 > System.currentTimeMillis()) {
                        this@VipPrivilegePresenter.purchase = null
                        hasVipUpdated = true
                        val info = it.user
                        // Falls back to level 1 when the response has no user or no level.
                        val vipLevel = info?.vipLevel ?: 1
                        val user = UserManager.getCurrentUser()
                        user?.let { user ->
                            user.vipLevel = vipLevel
                            user.isVip = true
                        }
                        // The local user is patched first so the change shows at once; then a
                        // fresh copy is fetched, and its result is ignored.
                        UserManager.fetchCurrentUser().subscribe(NoOpObserver())
                    }
                }
            }

            override fun onFinish() {
                // The branch depends only on hasVipUpdated, so a null bean or an expired date
                // takes the failure path, with errorMessage included if showError ran.
                if (hasVipUpdated) {
                    notifyPurchaseComplete()
                } else {
                    viewer.showCoinBalance(6)
                    val event = buildAnalyticsMap()
                    event.put("error_msg", errorMessage ?: "")
                    event.put("reciept", this@VipPrivilegePresenter.purchase?.a?.d?.g ?: "")
                    EventLogger.getInstance().logEvent(StateManager.getInstance().currentPageName(), StateManager.getInstance().currentPageId(), "on_billing_error_for_service", event)
                }
                AppPreferences2.setVipSubscribeSyncState(isSuccess())
            }

            override fun showError(code: Int, msg: String?) {
                // Only stored here; onFinish puts it into the failure event.
                errorMessage = msg
            }

            override fun onDestroy2() {

            }
        }

        // Sends purchase's f, c, d and a.d.b_10. Unlike the load calls, its disposable is not
        // added to UserGuideStateManager.
        httpClient.apiService
                .purchaseSync(PurchaseBeanRequest(purchase.f, purchase.c, purchase.d, purchase.a.d.b_10))
                .compose(RxCache.getWriteThroughTransformer<Any>())
                .subscribe(api)
    }

    /**
     * 支付完成
     */
    fun notifyPurchaseComplete() {
        // Also called from verifyPurchase's onFinish after a successful sync.
        viewer.showCoinBalance(5)
    }

    /**
     * 释放支付服务并取消未完成的请求
     */
    fun release() {
        billingHelper.d()
        // Cancels the load requests that were registered through addDisposable.
        UserGuideStateManager.clearDisposables()
    }
}
