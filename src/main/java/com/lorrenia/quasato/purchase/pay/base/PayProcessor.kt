/*
 * Creates a server-side order for a product, then hands the product to a platform subclass to run
 * the payment, and passes progress and failures on to listeners. processPurchase sends the product
 * id and the optional PurchaseParams to getPurchaseRecord. A nonzero dm_error, or a missing or
 * non-positive order id, goes to handleError; otherwise the order id is written into the product
 * and startPurchase calls launchPurchase with a DeveloperPayload. Subclasses report back through
 * the notify methods, handleSdkError and checkOrder, which post listener calls to the main looper
 * and report failures through PaymentReporter.
 */
package com.lorrenia.quasato.purchase.pay.base

import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.purchase.helper.GoldHelper
import com.lorrenia.quasato.purchase.network.PurchaseNetwork
import com.lorrenia.quasato.purchase.network.model.request.TrackPaymentBody
import com.lorrenia.quasato.purchase.network.model.response.RecordPaymentResponse
import com.lorrenia.quasato.purchase.pay.PurchaseTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class PayProcessor {
    companion object {
    }

    /**
     * All three fields may be null; processPurchase sends token, receipt and signature as source,
     * entityId and activityId.
     */
    class PurchaseParams(var token: String?, var receipt: String?, var signature: String?)

    interface ProductListener {
        fun onProductSelected(product: Product)
        fun onError(code: Int, error: String?)
    }

    interface PurchaseListener {
        fun onPurchaseStart(product: Product)
        fun onPurchaseSuccess(product: Product, currentCoins: Long)
        fun onError(code: Int, tips: String?)
    }

    /**
     * onStart and onError run directly on the thread that calls processPurchase or handleError,
     * while onOrderCreated is posted to the main looper.
     */
    interface PurchaseCallback {
        fun onStart()
        fun onOrderCreated(orderId: Long)
        fun onError(code: Int, message: String?)
    }

    private val errorCode = 10689
    /**
     * Sent as the order id in trackPaymentStatus when no product has been stored yet.
     */
    private val noOrderId = -1L
    private val invalidOrderMessage = "Order id is wrong"

    /**
     * Set only after the server returns a positive order id, so trackPaymentStatus reports SDK
     * errors against the most recently created order.
     */
    var product: Product? = null
    private val compositeDisposable by lazy { CompositeDisposable() }
    /**
     * Lazy so that payPlatform is read after construction: base-class initializers run before the
     * subclass's own properties are set.
     */
    private val purchaseLog by lazy { PaymentReporter(payPlatform) }
    var purchaseListener: PurchaseListener? = null
        set(value) {
            field = value
        }
    var productListener: ProductListener? = null
        set(value) {
            field = value
        }

    var callback: PurchaseCallback? = null
        set(value) {
            field = value
        }

    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    abstract fun launchPurchase(product: Product, developerPayload: DeveloperPayload)

    abstract val payPlatform: String
    abstract val payChannel: String

    /**
     * The product passed in is changed in place: its orderId is overwritten once the server
     * answers with a valid order.
     */
    fun processPurchase(product: Product, params: PurchaseParams? = null) {
        callback?.onStart()

        val observer = object : ApiObserver<RecordPaymentResponse>() {
            override fun onSuccess(response: RecordPaymentResponse) {
                response.let {
                    // A server-side rejection passes the product's orderId as it was before this
                    // request, since the new one is never assigned.
                    if (it.dm_error != 0) {
                        handleError(it.dm_error, it.error_msg, product.orderId)
                    } else {
                        // 订单 id 有效时继续发起支付
                        if (it.data != null && it.data.order_id > 0) {
                            product.apply {
                                orderId = it.data.order_id
                            }
                            this@PayProcessor.product = product

                            startPurchase(product)
                        } else {
                            handleError(it.dm_error, invalidOrderMessage, product.orderId)
                        }
                    }
                }
            }

            override fun showError(code: Int, error: String?) {
                handleError(code, error, product.orderId)
            }

            override fun onDestroy2() {
                // Treated as a network failure and reported with code -1 and the shared network
                // error message.
                handleError(-1, PurchaseNetwork.net_error_msg, product.orderId)
            }

            override fun onFinish() {
            }
        }

        PurchaseNetwork.payApiService
                .getPurchaseRecord(channel = payChannel,
                        channelName = payPlatform,
                        goodsId = product.productId,
                        source = params?.token,
                        entityId = params?.receipt,
                        activityId = params?.signature,
                        appsFlyerId = AppRouter.getAppsFlyerUid(),
                        advertisingId = AppRouter.getGaid())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)

        addDisposable(observer.disposable)

        // Reported right after subscribing, whatever the request's outcome.
        purchaseLog.reportProductClick(product)
    }

    fun startPurchase(product: Product) {
        // 通知回调订单 id 已创建
        handler.post {
            callback?.onOrderCreated(product.orderId)
        }
        // Runs on the same thread as the observer, after onOrderCreated has only been queued. The
        // payload carries the token, order id and activity fields so they can be read back once
        // the platform returns.
        launchPurchase(product, DeveloperPayload(GoldHelper.token, product.orderId, product.activityName, product.activityTag))
    }

    fun notifyProductSelected(product: Product) {
        handler.post {
            productListener?.onProductSelected(product)
        }
    }

    fun notifyPurchaseStarted(product: Product) {
        handler.post {
            purchaseListener?.onPurchaseStart(product)
        }
    }

    fun notifyPurchaseSuccess(product: Product, newBalance: Long) {
        handler.post {
            purchaseListener?.onPurchaseSuccess(product, newBalance)
        }
    }

    /**
     * Reports price and currency to both PaymentReporter and PurchaseTracker under the coins type.
     */
    fun logPurchase(product: Product, newBalance: Long) {
        logAmount(product.price, product.currency)
        PurchaseTracker.trackPurchase(PurchaseTracker.coinsType, product.price, product.productId, product.currency)
    }

    private fun logAmount(price: Double, currency: String?) {
        purchaseLog.reportPurchaseSuccess(price, currency)
    }

    /**
     * Order-creation failures are logged as "get_order_id"; a null message is logged as an empty
     * string.
     */
    fun handleError(code: Int, message: String?, orderId: Long) {
        callback?.onError(code, message)
        logEvent("get_order_id", code, message ?: "", orderId)
    }

    /**
     * SDK failures go to productListener rather than purchaseListener. They also send a
     * trackPayment request and are logged as "sdk_purchase".
     */
    fun handleSdkError(code: Int, message: String?, orderId: Long) {
        handler.post {
            productListener?.onError(code, message)
        }
        trackPaymentStatus(code)
        logEvent("sdk_purchase", code, message, orderId)
    }

    private fun trackPaymentStatus(code: Int) {
        val request = PurchaseNetwork.payApiService
                .trackPayment(AppRouter.getAppsFlyerUid(), AppRouter.getGaid(), TrackPaymentBody(product?.orderId
                        ?: noOrderId, code))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe({}, {})
        addDisposable(request)
    }

    /**
     * Verification failures reach purchaseListener.onError on the main looper and are logged as
     * "check_order".
     */
    fun checkOrder(product: Product, code: Int, message: String?, orderId: Long) {
        handler.post {
            purchaseListener?.onError(code, message)
        }
        logEvent("check_order", code, message, orderId)
    }

    private fun logEvent(eventName: String, code: Int, message: String?, orderId: Long) {
        purchaseLog.reportPurchaseFail(eventName, code, message, orderId)
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
