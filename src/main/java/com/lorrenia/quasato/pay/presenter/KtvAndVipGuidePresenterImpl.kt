/*
 * Runs a guide screen that loads a guide model, fills `%s` placeholders in product texts, starts a
 * purchase for a chosen sku and syncs the result to the server. `onBuyClick` fetches the model;
 * while `canShowGuide` holds, `applyPrices` edits the product list in place before the view gets
 * it. `onItemClick` passes the sku to `billingClient.c`. The callback `f(skuDetail, result)` then
 * hands the result to `startPurchase`, which posts it with `purchaseSync` and marks the cached
 * user as VIP. `purchaseResult` and `sku` persist across calls so a failed sync or selection can
 * be retried. `startGuide` sets the fields that feed every tracking event.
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
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.DeveloperPayload
import com.lorrenia.quasato.bean.PurchaseBean
import com.lorrenia.quasato.bean.RequestBean.PurchaseBeanRequest
import com.lorrenia.quasato.bean.StoreListBean
import com.lorrenia.quasato.pay.bean.KtvAndVipGuideModel
import com.lorrenia.quasato.pay.bean.ResponseData
import com.lorrenia.quasato.pay.VipPayConfig
import com.lorrenia.quasato.pay.contract.GuideContract
import com.lorrenia.quasato.purchase.pay.PurchaseTracker
import com.lorrenia.quasato.googlepay.RechargeVipManager as RechargeVIPManager
import com.lorrenia.quasato.user.UserManager

/**
 * Passes itself to `d`'s constructor and overrides `c`, `ca_` and both `f` overloads, so those
 * methods are called from outside rather than from this class.
 */
class KtvAndVipGuidePresenterImpl : GuideContract.GuidePresenter(), d.c {

    private val tag = KtvAndVipGuidePresenterImpl::class.java.simpleName

    /**
     * Although lazy, this is read during construction, because `billingClient` on the next lines
     * is built eagerly with it.
     */
    private val licenseKey by lazy {
        ResourceUtils.getString(R.string.googlepay_license_key)
    }

    /**
     * Created once per presenter; `detachView` calls its `d()` and nothing here builds a
     * replacement.
     */
    private val billingClient = d(App.INSTANCE, licenseKey, this)
    private val apiService by lazy { QuasaToApplication.getAppComponent().apiService.apiService }
    private val vipManager by lazy { RechargeVIPManager() }

    /**
     * Holds the last result passed to `startPurchase`; it is cleared only when the server reports
     * an unexpired subscription, so `onCloseClick` can resend a failed sync.
     */
    private var purchaseResult: x? = null

    /**
     * These three stay at empty or false until `startGuide` runs, and `buildTrackingParams` reads
     * them for every event.
     */
    private var vipRechargeType = ""
    private var inviteUserId = ""
    private var autoRenew = false

    /**
     * `autoRenew` is always false on this path.
     */
    override fun onPurchase(type: String, inviteUserId: String) {
        startGuide(type, inviteUserId, false)
    }

    fun startGuide(type: String, inviteUserId: String, autoRenew: Boolean) {
        vipRechargeType = type
        this.inviteUserId = inviteUserId
        this.autoRenew = autoRenew
        // Runs before loading, so a callback left by an earlier `onRefresh` cannot report into the
        // new session.
        resetPurchaseState()
        onBuyClick()
    }

    override fun c() {
    }

    override fun onBuyClick() {
        view?.setLoadingVisible(true)
        val guideObserver = object : ApiObserver<KtvAndVipGuideModel>() {
            override fun onSuccess(t: KtvAndVipGuideModel) {
                // The guide is shown if either list has items. For example, an empty room list
                // with two products still calls `showGuide`; two empty lists dismiss the view.
                if (!CollectionUtils.isNullOrEmpty(t.data?.room?.list)
                    || !CollectionUtils.isNullOrEmpty(t.data?.product?.productList)
                ) {
                    view?.showGuide(t)
                } else {
                    view?.dismiss()
                }
            }

            override fun onFinish() {
                view?.setLoadingVisible(false)
            }

            override fun showError(code: Int, message: String?) {
                view?.showMessage(message ?: ResourceUtils.getString(R.string.common_empty_message))
            }

            override fun onDestroy2() {
                view?.showToast(ResourceUtils.getString(R.string.network_error))
            }

        }
        // `applyPrices` edits the product objects inside `t`, so the model reaching `showGuide`
        // already has the replaced texts. `applyPrices` may also call `showVipGuide` before
        // `showGuide` runs.
        apiService.loadKtvAndVipGuide()
            .map { t ->
                //先获取Google play 返回的商品价格，然后覆写到商品标题和描述
                if (canShowGuide()) {
                    applyPrices(t.data?.product)
                }
                t
            }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(guideObserver)
        addDisposable(guideObserver.disposable)
    }

    /**
     * Returns the same list instance it was given. A null or empty list comes back untouched,
     * without a lookup or any view call.
     */
    fun applyPrices(vipGuide: ResponseData.VipGuideModel?): List<StoreListBean.Store>? {
        var skuDetails: List<z>? = ArrayList()
        val productList = vipGuide?.productList
        if (productList.isNullOrEmpty()) {
            return productList
        }
        // One id per product in list order; duplicate skus are kept.
        val productIds = productList.map { it.sku }.toCollection(ArrayList())
        // At most three lookups run. If the first two return empty and the third returns items,
        // `retry` ends at 3 and the prices are applied. If all three are empty, the error branch
        // runs.
        var retry = 0
        val maxRetry = 3
        // 查询商品价格，失败时重试
        do {
            retry++
            try {
                // A thrown exception leaves `skuDetails` at its previous value, which starts as an
                // empty list, so the loop keeps going.
                skuDetails = billingClient.f(productIds)
            } catch (e: Exception) {
            }
            Log.d(tag, "getPrice $retry")
        } while (retry < maxRetry && CollectionUtils2.isNullOrEmpty(skuDetails))
        if (!CollectionUtils.isNullOrEmpty(skuDetails)) {
            // Each product takes the first detail whose `f` equals its sku; a product with no
            // match keeps its text. `replace` changes every `%s`, so a title `"VIP %s %s"` with
            // `z` = `"X"` becomes `"VIP X X"`.
            productList.forEach { store ->
                skuDetails?.firstOrNull { s -> s.f == store.sku }?.let { sku ->
                    store.title?.run {
                        if (isNotEmpty()) {
                            store.title = replace("%s", sku.z)
                        }
                    }
                    store.description?.run {
                        if (isNotEmpty()) {
                            store.description = replace("%s", sku.z)
                        }
                    }
                }
            }
            vipGuide?.run {
                view?.showVipGuide(this)
            }
        } else {
            Log.d(tag, "error")
            // Reached only after every attempt came back null or empty.
            view?.showStatus(VipPayConfig.levelTwo)
            EventLogger.getInstance().record(StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourceName(), "vip_load_fail", buildTrackingParams())
        }
        return productList
    }


    /**
     * Remembers the last selected sku so `loadVipGuide` can start the same product again.
     */
    private var sku = ""

    /**
     * 选择商品
     */
    override fun onItemClick(sku: String) {
        // Stored even when no activity is available, so a later `loadVipGuide` still retries it.
        this.sku = sku
        // 调用GooglePlay购买流程
        view?.getActivity()?.run {
            // The payload is serialized to JSON with the current user id and passed as the third
            // argument of `billingClient.c`.
            val payload = DeveloperPayload()
            payload.userId = UserManager.instance.currentUserId
            billingClient.c(this, sku, Gsons.getInstance().toJson(payload))
            // Set to false here; `startPurchase`'s `onFinish` writes it again after the server
            // sync.
            AppPreferences2.setVipSubscribeSyncState(false)
        }
        EventLogger.getInstance().logAction(StateManager.getInstance().getCurrentPageName(), "click", sku, StateManager.getInstance().getSourceName(), buildTrackingParams())
    }

    override fun loadVipGuide() {
        // Relaunches the last sku, or shows `levelTwo` if nothing was selected yet.
        if (sku.isNotEmpty()) {
            onItemClick(sku)
        } else {
            view?.showStatus(VipPayConfig.levelTwo)
        }
    }

    /**
     * 是否显示引导界面
     */
    fun canShowGuide(): Boolean {
        // Only decides whether texts are filled in; the guide request is made either way.
        return DeviceUtils3.isGooglePlayServicesAvailable()
    }

    /**
     * Activity Result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns true for the intercepted case below; otherwise it returns whatever
        // `billingClient.f` reports.
        var result = true
        val flowRequestField = try {
            // A missing or inaccessible field is logged and yields null, so the fallback code is
            // used.
            val field =
                d::class.java.getDeclaredField("PURCHASE_FLOW_REQUEST_CODE")
            field?.isAccessible = true
            field
        } catch (e: Exception) {
            e.message?.apply { AppLog.error(this) }
            null
        }
        // 反射读取失败时使用默认请求码
        val flowRequestCode = flowRequestField?.get(billingClient) ?: 32459
        // `get` returns an untyped value, so the `is Int` check guards the comparison. Only a
        // matching request code with null data is handled here, and that case is not forwarded.
        if (flowRequestCode is Int && requestCode == flowRequestCode && data == null) {
            view?.showStatus(VipPayConfig.levelOne)
        } else {
            result = billingClient.f(requestCode, resultCode, data)
        }
        return result
    }

    override fun onCloseClick() {
        // Does nothing once a sync has succeeded, because success clears `purchaseResult`.
        purchaseResult?.apply {
            startPurchase(this)
        }
    }

    /**
     * reset purchase state;
     */
    private fun resetPurchaseState() {
        // The callback is removed before `init`, so no earlier listener receives this reset.
        vipManager.setCallback(null)
        vipManager.init(false, true)
    }

    /**
     * restore
     */
    override fun onRefresh() {
        view?.setLoadingVisible(true)
        // Loading is hidden on the error path; on success the view only gets a status. `levelFive`
        // means the returned user is VIP, and `levelSeven` covers any other outcome.
        vipManager.setCallback(object : RechargeVIPManager.VipPurchaseCallback {
            override fun onError(errorMsg: String) {
                ToastUtils.show(errorMsg)
                view?.setLoadingVisible(false)
            }

            override fun onSuccess(purchaseBean: PurchaseBean) {
                if (purchaseBean.user?.isVip == true) {
                    view?.showStatus(VipPayConfig.levelFive)
                } else {
                    view?.showStatus(VipPayConfig.levelSeven)
                }
            }

        })
        vipManager.init(true, true)
        EventLogger.getInstance().logAction(StateManager.getInstance().getCurrentPageName(), "click", "restore", StateManager.getInstance().getSourceName(), buildTrackingParams())
    }

    private fun startPurchase(result: x) {
        // Stored before the request, so a failure leaves it available for `onCloseClick` and for
        // the receipt field in the error event.
        purchaseResult = result
        view?.setLoadingVisible(true)
        val bean = PurchaseBeanRequest(
            result.f,
            result.c,
            result.d,
            result.a.d.b_10
        )
        val observer = object : ApiObserver<PurchaseBean>() {
            private var success = false
            private var errorMessage: String? = null
            override fun onSuccess(t: PurchaseBean?) {
                if (t != null) {
                    val subscription_expiration_date = t.subscription_expiration_date
                    // The expiry is multiplied by 1000 before comparing with milliseconds; a value
                    // of 10 becomes 10000, which is past, so the sync counts as failed.
                    if (subscription_expiration_date.toLong() * 1000 > System.currentTimeMillis()) {
                        purchaseResult = null
                        success = true
                        // Falls back to level 1 when the response has no user. The cached user is
                        // updated at once, and then a refetch runs whose result is ignored.
                        val level = t.user?.vipLevel ?: 1
                        UserManager.instance.currentUser?.apply {
                            vipLevel = level
                            isVip = true
                        }
                        UserManager.instance.fetchCurrentUser().subscribe(NoOpObserver())
                    }
                }
            }

            override fun onFinish() {
                // `success` is set only in `onSuccess`, so an error, a null body or an expired
                // date all end in `levelSix` plus the error event.
                if (success) {
                    onPurchaseSuccess()
                } else {
                    view?.showStatus(VipPayConfig.levelSix)
                    val params = buildTrackingParams()
                    params["error_msg"] = errorMessage.orEmpty()
                    params["reciept"] = purchaseResult?.a?.d?.g.orEmpty()
                    EventLogger.getInstance().record(StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourceName(), "on_billing_error_for_service", params)
                }
                AppPreferences2.setVipSubscribeSyncState(isSuccess)
            }

            override fun showError(code: Int, message: String?) {
                // Only records the message; `onFinish` decides what the view shows.
                errorMessage = message
            }

            override fun onDestroy2() {
            }

        }
        apiService.purchaseSync(bean).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
    }

    /**
     * 支付成功回调
     */
    fun onPurchaseSuccess() {
        // Also called from `startPurchase` once the server confirms an unexpired subscription.
        EventLogger.getInstance().logEvent("vip_song_guide", "vip_recharge_success", null, null)
        view?.showStatus(VipPayConfig.levelFive)
    }

    override fun f(skuDetail: String?, result: x?) {
        // A null result is ignored, including its tracking. The server sync starts before the sku
        // detail is parsed; price falls back to 0.0 and currency to empty.
        result?.run {
            val params = buildTrackingParams()
            params["reciept"] = a?.d?.g.orEmpty()
            EventLogger.getInstance().record(StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourceName(), "on_success_for_google", params)

            startPurchase(this)
            if (!TextUtils.isEmpty(skuDetail)) {
                val details = billingClient.a(skuDetail!!)
                val price = details?.b ?: 0.0
                val currency = details?.a ?: ""
                PurchaseTracker.trackPurchase(PurchaseTracker.vipType, price, skuDetail, currency)
            }
        }
    }

    override fun f(errorCode: Int, e: Throwable?) {
        // Shows `levelThree` and records the error code with the shared tracking fields.
        view?.showStatus(VipPayConfig.levelThree)
        val params = buildTrackingParams()
        params["error_code"] = errorCode
        EventLogger.getInstance().record(StateManager.getInstance().getCurrentPageName(), StateManager.getInstance().getSourceName(), "on_billing_error_for_google", params)
    }

    override fun ca_() {
    }

    override fun detachView(retain: Boolean) {
        // The base detach runs first, then `billingClient` and `vipManager` are released.
        super.detachView(retain)
        billingClient.d()
        vipManager.release()
    }

    /**
     * 构造埋点相关参数
     */
    fun buildTrackingParams(): HashMap<String, Any> {
        // A new map on each call lets callers add keys such as `error_code` without affecting
        // other events.
        val params = HashMap<String, Any>()
        params["vip_recharge_type"] = vipRechargeType
        params["invite_user_id"] = inviteUserId
        params["recharge_auto"] = autoRenew
        return params
    }
}
