/*
 * Drives the VIP recharge screen: it loads the product list, fills in store prices from the
 * billing client, starts a purchase and verifies the result with the server. After a purchase, the
 * billing callback hands the result to verifyPurchase. That method syncs it through ApiService,
 * updates the current user and reports a level code to the view. The presenter keeps the last SKU,
 * the pending purchase and the recharge context between calls, so that a failed launch or
 * verification can be retried through checkUserVip and refreshUserInfo. Most steps log an event
 * tagged with the current page from StateManager.
 */
package com.lorrenia.quasato.pay.presenter

import android.content.Intent
import android.util.Log
import com.billing.google.play.inapp.BillingClient
import com.billing.google.play.inapp.PurchaseResult
import com.billing.google.play.inapp.SkuDetail
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.api.ApiService
import com.lorrenia.quasato.bean.DeveloperPayload
import com.lorrenia.quasato.bean.PurchaseBean
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.bean.RequestBean.PurchaseBeanRequest
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean
import com.lorrenia.quasato.pay.VipPayConfig
import com.lorrenia.quasato.pay.VipPayConfig.VipRechargePresenter
import com.lorrenia.quasato.pay.VipPayConfig.VipRechargeView
import com.lorrenia.quasato.purchase.pay.PurchaseTracker
import com.lorrenia.quasato.googlepay.RechargeVipManager as RechargeVIPManager
import com.lorrenia.quasato.user.UserManager
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.lang.reflect.Field

open class RechargePresenter2 : VipRechargePresenter(), BillingClient.BillingListener {
    /**
     * Although this is lazy, billingClient reads it during construction, so the key is loaded as
     * soon as the presenter is created.
     */
    private val licenseKey: String by lazy { LicenseKeyProvider.loadLicenseKey() }

    private val tag = RechargePresenter2::class.java.simpleName

    private val billingClient =
            BillingClient(App.INSTANCE, licenseKey, this)

    protected val apiService: ApiService by lazy { ApiServiceProvider.createApiService() }

    protected val purchaseManager: RechargeVIPManager by lazy { VipManagerProvider.createPurchaseManager() }

    private var rechargeAuto = false

    /**
     * Holds the last purchase sent for verification. It is cleared only after a verification whose
     * expiration is in the future, so refreshUserInfo can resend it.
     */
    private var pendingPurchase: PurchaseResult? = null

    protected var vipRechargeType = ""
        private set

    protected var inviteUserId = ""
        private set

    /**
     * The last SKU passed to purchaseSku, which checkUserVip reuses to relaunch the purchase.
     */
    private var sku = ""

    /**
     * Despite its name, this only reflects whether DeviceUtils3 reports Google Play Services as
     * available.
     */
    private val isLoggedIn: Boolean
        get() = DeviceUtils3.isGooglePlayServicesAvailable()

    fun onCreate() {

    }

    fun onDestroy() {
    }

    /**
     * The recharge context is stored first, so buildTrackParams includes it even on the early-exit
     * path.
     */
    override fun purchaseProductWithFlag(type: String, inviteUserId: String, isRechargeAuto: Boolean) {
        this.vipRechargeType = type
        this.inviteUserId = inviteUserId
        rechargeAuto = isRechargeAuto
        if (!isLoggedIn) {
            view?.showErrorCode(VipPayConfig.levelNone)
            val manager = StateManager.getInstance()
            val logger = EventLogger.instance
            val eventName = manager.pageName
            val eventPage = manager.pageId
            logger.logEvent(eventName, eventPage, "vip_no_google", buildTrackParams())
            return
        } else {
            // The manager is reset before the type and invite id are assigned again. The product
            // load then runs through restorePurchases, which calls loadProducts.
            resetPurchaseState()
            vipRechargeType = type
            this.inviteUserId = inviteUserId
            restorePurchases()
            return
        }
    }

    override fun purchaseProduct(type: String, inviteUserId: String) {
        purchaseProductWithFlag(type, inviteUserId, false)
    }

    private fun resetPurchaseState() {
        purchaseManager.listener = null
        purchaseManager.init(false, true)
    }

    /**
     * Installs a callback on the manager before init(true, true), so the manager's results reach
     * this view. Only the error path hides the loading indicator; success shows levelFive for a
     * VIP user and levelSeven otherwise.
     */
    override fun loadVipInfo() {
        view?.showLoading(true)
        purchaseManager.listener = object : RechargeVIPManager.VipPurchaseCallback {
            override fun onError(errorMsg: String) {
                ToastUtils.show(errorMsg)
                view?.showLoading(false)
            }

            override fun onSuccess(purchaseBean: PurchaseBean) {
                if (purchaseBean.user?.isVip == true) {
                    view?.showErrorCode(VipPayConfig.levelFive)
                } else {
                    view?.showErrorCode(VipPayConfig.levelSeven)
                }
            }
        }
        purchaseManager.init(true, true)
        val manager = StateManager.getInstance()
        val logger = EventLogger.instance
        val eventName = manager.pageName
        val eventPage = manager.pageId
        logger.logClickEvent(eventName, "click", "restore", eventPage, buildTrackParams())
    }

    /**
     * The result is stored before the request, so the failure path in onFinish can log its receipt
     * and refreshUserInfo can retry it.
     */
    private fun verifyPurchase(result: PurchaseResult) {
        pendingPurchase = result
        view?.showLoading(true)
        val info = result.info
        val userId = PurchaseBeanRequest(
                result.sku,
                result.orderId,
                result.purchaseToken,
                info.receipt.purchaseTime)
        // The request is built from the SKU, order id, purchase token and purchase time of the
        // Play result.
        apiService.purchaseSync(userId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<PurchaseBean>() {
                    private var purchaseSucceeded: Boolean = false
                    private var errorMsg: String? = null

                    override fun onSuccess(model: PurchaseBean?) {
                        handleSuccess(model)
                    }
                    fun handleSuccess(model: PurchaseBean?) {
                        if (model != null) {
                            val expiration = model.subscription_expiration_date
                            // The expiration date is sent in seconds
                            if (expiration.toLong() * 1000 > System.currentTimeMillis()) {
                                pendingPurchase = null
                                purchaseSucceeded = true
                                val user = model.user
                                // The user is marked VIP locally at level 1 when the server gives
                                // no level, and the full profile is then fetched again without
                                // waiting for the result.
                                val level = user?.vipLevel ?: 1
                                val currentUser = UserManager.instance.currentUser
                                currentUser?.vipLevel = level
                                currentUser?.isVip = true
                                UserManager.instance.fetchCurrentUser().subscribe(NoOpObserver())
                            }
                        }
                    }

                    // Runs after both success and error. Whenever the expiration check did not
                    // pass, the view gets levelSix, and any server error message is logged with
                    // the receipt.
                    override fun onFinish() {
                        if (purchaseSucceeded) {
                            onVipPurchased()
                        } else {
                            view?.showErrorCode(VipPayConfig.levelSix)
                            val params = buildTrackParams()
                            val errMsg = errorMsg
                            params["error_msg"] = errMsg ?: ""
                            val reciept = pendingPurchase?.info?.receipt?.receipt ?: ""
                            params["reciept"] = reciept
                            val manager = StateManager.getInstance()
                            val logger = EventLogger.instance
                            val eventName = manager.pageName
                            val eventPage = manager.pageId
                            logger.logEvent(eventName, eventPage, "on_billing_error_for_service", params)
                        }
                        // Records the sync outcome in preferences; purchaseSku sets it to false
                        // before each new purchase flow.
                        AppPreferences2.vipSubscribeSyncState = isSuccess
                    }

                    override fun showError(errorCode: Int, errorMessage: String?) {
                        errorMsg = errorMessage
                    }

                    override fun onDestroy2() {
                    }
                })
    }

    /**
     * An open hook, so subclasses can react differently once verification succeeds.
     */
    open fun onVipPurchased() {
        view?.showErrorCode(VipPayConfig.levelFive)
    }

    /**
     * A null result is ignored. Otherwise verification starts before the purchase is tracked.
     */
    override fun handlePurchase(type: String?, result: PurchaseResult?) {
        if (result != null) {
            val params = buildTrackParams()
            val reciept = result.info?.receipt?.receipt ?: ""
            params["reciept"] = reciept
            val manager = StateManager.getInstance()
            val logger = EventLogger.instance
            val eventName = manager.pageName
            val eventPage = manager.pageId
            logger.logEvent(eventName, eventPage, "on_success_for_google", params)
            verifyPurchase(result)
            if (!type.isNullOrEmpty()) {
                // The tracked price falls back to 0.0 and the currency to an empty string when no
                // cached SKU detail matches the type.
                val detail = billingClient.findSkuDetail(type)
                val price = detail?.price ?: 0.0
                val currency = detail?.currency ?: ""
                val purchaseType = PurchaseTracker.vipType
                PurchaseTracker.trackPurchase(purchaseType, price, type, currency)
            }
        }
    }

    override fun onBillingError(code: Int, error: Throwable?) {
        view?.showErrorCode(VipPayConfig.levelThree)
        val params = buildTrackParams()
        params["error_code"] = code
        val manager = StateManager.getInstance()
        val logger = EventLogger.instance
        val eventName = manager.pageName
        val eventPage = manager.pageId
        logger.logEvent(eventName, eventPage, "on_billing_error_for_google", params)
    }

    /**
     * The billing connection and the purchase manager are released after the base detach, which
     * also ends any use of this presenter by the view.
     */
    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        billingClient.endConnection()
        purchaseManager.release()
    }

    override fun loadStoreList() {
        // Errors are ignored, so on failure the view simply receives no level info.
        val observer = object : ApiObserver<VipLevelInfoBean>() {
            override fun onSuccess(model: VipLevelInfoBean?) {
                showVipLevelInfo(model)
            }

            override fun showError(errorCode: Int, errorMessage: String) {
            }

            fun showVipLevelInfo(model: VipLevelInfoBean?) {
                view?.showVipLevelInfo(model)
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }
        }
        apiService.getVipLevelInfo()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        // The subscription is registered with the presenter, so it is disposed along with the
        // others.
        addDisposable(observer.disposable)
    }

    protected open fun loadProducts() {
        view?.showLoading(true)
        // fillPriceDetails runs inside map, so its "no details" exception reaches the error
        // consumer below as levelTwo. The final Action runs only on completion, so it hides the
        // loading indicator only on the success path.
        addDisposable(apiService.getProductList(vipRechargeType, inviteUserId)
                .map { model ->
                    fillPriceDetails(model)
                    model
                }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer { model ->
                    view?.showRechargeInfo(model)
                }, Consumer { throwable ->
                    Log.d(tag, "error", throwable)
                    view?.showErrorCode(VipPayConfig.levelTwo)
                    val manager = StateManager.getInstance()
                    val logger = EventLogger.instance
                    val eventName = manager.pageName
                    val eventPage = manager.pageId
                    logger.logEvent(eventName, eventPage, "vip_load_fail", buildTrackParams())
                }, Action {
                    view?.showLoading(false)
                }))
    }

    /**
     * An empty or null product list returns without querying the billing client.
     */
    fun fillPriceDetails(model: RechargeInfoBean) {
        // Starts as an empty list, so the retry loop runs at least once.
        var sdks: List<SkuDetail>? = ArrayList()
        val products = model.productList
        if (products != null && products.isNotEmpty()) {
            val sdkModel = ArrayList(products.map { it.sku })
            var attempt = 0
            // Up to three tries while no SKU details have come back
            while (attempt < 3 && CollectionUtils2.isNullOrEmpty(sdks)) {
                attempt++
                try {
                    sdks = billingClient.querySkuDetails(sdkModel)
                } catch (t: Exception) {
                }
                Log.d(tag, "getPrice $attempt")
            }
            if (CollectionUtils.isNullOrEmpty(sdks)) {
                throw Exception("no details")
            }
            // Products with no matching SKU detail are left untouched. For matched products, "%s"
            // in the title or description becomes the price text; for example, "Monthly %s" with
            // "$4.99" becomes "Monthly $4.99".
            for (info in products) {
                val sdk = sdks!!.firstOrNull { 
                    it.sku == info.sku 
                }
                if (sdk != null) {
                    val title = info.title
                    if (title.isNullOrEmpty().not()) {
                        info.title = title.replace("%s", sdk.priceText)
                    }
                    val description = info.description
                    if (description.isNullOrEmpty().not()) {
                        info.description = description.replace("%s", sdk.priceText)
                    }
                }
            }
        }
    }

    /**
     * The SKU is stored even when no host activity is available, so checkUserVip can still retry
     * it. The click event is logged in either case.
     */
    override fun purchaseSku(sku: String) {
        this.sku = sku
        val hostActivity = view?.getHostActivity()
        if (hostActivity != null) {
            // The current user id is sent as a JSON developer payload with the purchase.
            val developerPayload = DeveloperPayload()
            val currentUserId = UserManager.instance.currentUserId
            developerPayload.userId = currentUserId
            billingClient.purchase(hostActivity, sku, Gsons.gson.toJson(developerPayload))
            AppPreferences2.vipSubscribeSyncState = false
        }
        val manager = StateManager.getInstance()
        val logger = EventLogger.instance
        val eventName = manager.pageName
        val eventParam = sku
        val pageSrc = manager.pageId
        logger.logClickEvent(eventName, "click", eventParam, pageSrc, buildTrackParams())
    }

    override fun restorePurchases() {
        loadProducts()
    }

    /**
     * Relaunches the last attempted SKU; levelTwo is shown if no SKU has been chosen yet.
     */
    override fun checkUserVip() {
        if (sku.isNotEmpty()) {
            purchaseSku(sku)
        } else {
            view?.showErrorCode(VipPayConfig.levelTwo)
        }
    }

    /**
     * Resends the stored purchase, which stays set after a failed verification.
     */
    override fun refreshUserInfo() {
        val result = pendingPurchase
        if (result != null) {
            verifyPurchase(result)
        }
    }

    override fun handlePayResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var handled: Boolean
        var field: Field? = null
        var purchaseRequestCode: Any? = null
        try {
            // Reads the billing client's private request-code field through reflection; a failure
            // is only logged.
            field = BillingClient::class.java.getDeclaredField("PURCHASE_FLOW_REQUEST_CODE")
            field.isAccessible = true
        } catch (error: Exception) {
            val message = error.message
            if (message != null) {
                AppLog.error(message)
            }
        }
        // Falls back to a fixed request code when the billing client's one can't be read
        purchaseRequestCode = field?.get(billingClient) ?: 32459
        // A matching request code with no data is handled here as levelOne without passing it to
        // the billing client. Every other result is delegated.
        if (purchaseRequestCode is Int && requestCode == purchaseRequestCode && data == null) {
            view?.showErrorCode(VipPayConfig.levelOne)
            handled = true
        } else {
            handled = billingClient.handleActivityResult(requestCode, resultCode, data)
        }
        return handled
    }

    /**
     * A new map is built on each call, so callers can add their own keys without affecting other
     * events.
     */
    override fun buildTrackParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["vip_recharge_type"] = vipRechargeType
        params["invite_user_id"] = inviteUserId
        params["recharge_auto"] = rechargeAuto
        return params
    }

    override fun getViewClass(): Class<VipRechargeView> {
        return VipRechargeView::class.java
    }
}
