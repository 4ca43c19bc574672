/*
 * Runs the platform half of PayProcessor on a billing client and verifies finished purchases with
 * the server before consuming them. Calls that use the client first block in waitForBillingReady
 * until signalBillingReady has run, so the background ones run on new threads. f(productId,
 * details) recovers the order id and activity fields from the stored payload and builds a Product
 * from the sku price and currency. verifyPurchase then posts the purchase data and signature to
 * googleOrderCheck; on success, or on dm_error 305, the purchase is consumed and the new gold
 * balance is published. The last details and product are kept so retryLastPurchase can repeat the
 * check.
 */
package com.lorrenia.quasato.purchase.pay.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.do_.do_.do_.do_.x
import com.do_.do_.do_.do_.z
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.helper.GoldHelper
import com.lorrenia.quasato.purchase.network.PurchaseNetwork
import com.lorrenia.quasato.purchase.network.model.request.GoogleOrderCheckBody
import com.lorrenia.quasato.purchase.network.model.response.GoogleOrderCheckResponse
import com.lorrenia.quasato.purchase.pay.base.DeveloperPayload
import com.lorrenia.quasato.purchase.pay.base.PayProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import io.reactivex.disposables.CompositeDisposable

class GooglePayProcessor(val context: Context) : PayProcessor(), com.do_.do_.do_.do_.d.c {

    private val licenseKey: String = ResourceUtils.getString(R.string.googlepay_license_key)
    private val lock = Object()
    /**
     * Set to true once and never reset; gates every waitForBillingReady call.
     */
    private var billingReady: Boolean = false
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private var pendingProduct: Product? = null
    /**
     * Overwritten by each f(productId, details) call and read by retryLastPurchase.
     */
    private var lastDetails: x? = null
    /**
     * When true, f(code, error) skips handleSdkError, but code 113 still releases waiting threads.
     */
    var errorSuppressed = false
    private val platformName = "google play"
    private val channelName = "googlepay"

    /**
     * Built as soon as this object is created, with the license key and this object as its
     * listener.
     */
    private val billingClient: com.do_.do_.do_.do_.d = com.do_.do_.do_.do_.d(context, licenseKey, this)

    override val payPlatform: String
        get() = platformName

    override val payChannel: String
        get() = channelName

    override fun c() {
        signalBillingReady()
    }

    /**
     * Blocks the calling thread until billing is ready.
     */
    fun querySkuDetails(id: String): z? {
        waitForBillingReady()
        return billingClient.e(id)
    }

    override fun launchPurchase(product: Product, developerPayload: DeveloperPayload) {
        // Does nothing, and reports nothing, when the context is not an Activity. A new thread is
        // used because waitForBillingReady may block.
        if (context is Activity) {
            io.reactivex.schedulers.Schedulers.newThread().scheduleDirect {
                waitForBillingReady()
                billingClient.f(context, product.productId, Gsons.get().toJson(developerPayload))
            }
        }
    }

    override fun f(code: Int, error: Throwable?) {
        // 错误码 113 时同样唤醒等待计费初始化的线程
        if (code == 113) {
            signalBillingReady()
        }
        if (!errorSuppressed) {
            // Order id 0 is logged here; trackPaymentStatus uses the stored product's order id
            // instead.
            handleSdkError(code, error?.message ?: "", 0)
        }
    }

    override fun f(productId: String, details: x) {
        lastDetails = details
        // Keeps the text before the first ":{", puts "{" in front and parses it as JSON. For
        // example, if b_10 is null, append writes "null", giving "{null", which fails to parse, so
        // the payload is null and orderId falls back to 0.
        val developerPayload: DeveloperPayload? = try {
            val tempJson = StringBuilder()
                    .append("{")
                    .append(details.a?.d?.b_10?.split(":{")?.first())
                    .toString()
            Gsons.get().fromJson(tempJson, DeveloperPayload::class.java)
        } catch (e: Exception) {
            null
        }
        val orderId = developerPayload?.orderId ?: 0L
        val activityName = developerPayload?.activityName
        val activityTag = developerPayload?.activityTag

        // Blocks until billing is ready; if no sku details come back, nothing is built and no
        // listener is told.
        val skuDetails = querySkuDetails(productId)
        if (skuDetails != null) {
            val product = Product(
                    productId = productId,
                    price = skuDetails.b,
                    currency = skuDetails.a,
                    activityName = activityName,
                    activityTag = activityTag,
                    orderId = orderId)
            pendingProduct = product
            notifyProductSelected(product)
            // With this preference off the purchase is verified; with it on, verification is
            // skipped and only development or debug builds get error -1 through checkOrder.
            if (!AppPreferences2.getGooglePurchaseDorp2()) {
                verifyPurchase(product, details)
            } else {
                if (AppPreferences2.getDevelopmentEnable2() || AppConfig.isDebug()) {
                    checkOrder(product, -1, PurchaseNetwork.net_error_msg, orderId)
                }
            }
        }
    }

    private fun verifyPurchase(product: Product, purchaseResult: x) {
        val observer = object : ApiObserver<GoogleOrderCheckResponse>() {
            override fun onSuccess(model: GoogleOrderCheckResponse) {
                // Consumption depends on isSuccess or dm_error 305, but any response with data
                // updates GoldHelper.gold and reports success; logPurchase runs only when
                // isSuccess is true.
                if (model.isSuccess || model.dm_error == 305) {
                    consumePurchase(product.productId)
                }
                model.data?.let {
                    GoldHelper.gold = it.current_gold
                    notifyPurchaseSuccess(product, it.current_gold)

                    if (model.isSuccess) {
                        logPurchase(product, it.current_gold)
                    }
                }
            }

            override fun onDestroy2() {
                checkOrder(product, -1, PurchaseNetwork.net_error_msg, product.orderId)
            }

            override fun showError(code: Int, error: String?) {
                checkOrder(product, code, error ?: "", product.orderId)
            }

            override fun onFinish() {
            }

        }

        // Listeners hear of the start before the verification request is sent.
        notifyPurchaseStarted(product)
        PurchaseNetwork.payApiService
                .googleOrderCheck(channel = payChannel,
                        appsFlyerId = AppRouter.getAppsFlyerUid(),
                        advertisingId = AppRouter.getGaid(),
                        body = GoogleOrderCheckBody().apply {
                            activityName = product.activityName
                            activityTag = product.activityTag
                            this.purchaseData = purchaseResult.a?.f
                            this.signature = purchaseResult.a?.c
                        })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return billingClient.f(requestCode, resultCode, data)
    }

    fun consumePurchase(productId: String) {
        io.reactivex.schedulers.Schedulers.newThread().scheduleDirect {
            waitForBillingReady()
            billingClient.d(productId)
        }
    }

    /**
     * Waits with no timeout. The second check inside the lock skips waiting if the signal came in
     * just before the lock was taken.
     */
    private fun waitForBillingReady() {
        if (!billingReady) {
            synchronized(lock) {
                if (!billingReady) {
                    lock.wait()
                }
            }
        }
    }

    private fun signalBillingReady() {
        // The flag is set before notifying, so later callers skip the lock entirely.
        billingReady = true
        synchronized(lock) {
            lock.notifyAll()
        }
    }

    fun release() {
        billingClient.d()
        // Disposes only this class's own composite, not the one that addDisposable fills.
        cancelPendingChecks()
    }

    fun restorePurchases() {
        io.reactivex.schedulers.Schedulers.newThread().scheduleDirect {
            waitForBillingReady()

            // Each non-null entry from a() is mapped through b(), and items with a non-null a.d.d
            // go through f, so restored purchases follow the same verification path as new ones.
            billingClient.a()?.filterNotNull()
                    ?.mapNotNull { billingClient.b(it) }
                    ?.forEach { item ->
                        item.a?.d?.d?.let { f(it, item) }
                    }
        }
    }

    fun cancelPendingChecks() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    fun retryLastPurchase() {
        // Copied into locals so the null checks hold for the call below; nothing happens unless a
        // purchase has been stored.
        val lastDetails = lastDetails
        val pendingProduct = pendingProduct
        if (lastDetails != null && pendingProduct != null) {
            verifyPurchase(pendingProduct, lastDetails)
        }
    }

    fun isBillingAvailable(): Boolean {
        // Both client checks must pass for billing to be reported as available.
        return billingClient.e() && billingClient.z()
    }

    override fun ca_() {
    }
}
