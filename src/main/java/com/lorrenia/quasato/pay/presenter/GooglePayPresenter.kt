/*
 * Drives a Google Play purchase for one SKU and turns each billing outcome into a tip dialog on
 * the view. The init block wires three listener objects into the lazily built processor, then
 * after 500 ms reads the product_id extra and calls startPurchase. startPurchase checks Play
 * Services and then billing availability before handing a Product to the processor. Activity
 * results are forwarded to the processor, and detachView releases it.
 */
package com.lorrenia.quasato.pay.presenter

import android.app.Activity
import android.content.Intent
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.pay.contract.TipDialogContract
import com.lorrenia.quasato.purchase.pay.base.PayProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.google.GooglePayProcessor as GooglePayManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Google Pay presenter
 */
class GooglePayPresenter constructor(val activity: Activity) : TipDialogContract.TipDialogPresenter() {
    /**
     * Appended to product-listener error messages, while plusSign marks purchase-callback errors,
     * so the same formatted text shows which path failed.
     */
    private val minusSign = "-"
    private val plusSign = "+"

    /**
     * Built on first access, which happens inside init when the listeners are assigned.
     */
    private val googlePayManager: GooglePayManager by lazy { GooglePayManager(activity) }

    /**
     * 是否正在购买商品
     */
    private var purchasing = false

    /**
     * Returns true once code 114 has been shown with its own message, and only outside the desi
     * flavor, so callers skip the generic message.
     */
    private fun handleErrorCode(code: Int): Boolean {
        if (code == 114 && !AppConfig.isDesiFlavor()) {
            view?.showDialogTip(ResourceUtils.getString(R.string.recharge_failed_114))
            return true
        }
        return false
    }

    fun startPurchase(sku: String) {
        if (!DeviceUtils3.isGooglePlayServicesAvailable()) {
            view?.showDialogTip(ResourceUtils.getString(R.string.connect_google_play_failed))
            return
        }
        val vip = Product(sku)
        if (googlePayManager.isBillingAvailable()) {
            googlePayManager.processPurchase(vip)
        } else {
            view?.showDialogTip(ResourceUtils.getString(R.string.purchase_google_service_wrong))
        }
    }

    /**
     * Releases the processor on every detach, whether or not the activity is finishing.
     */
    override fun detachView(isFinishing: Boolean) {
        googlePayManager.release()
        super.detachView(isFinishing)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes every result through unfiltered, leaving it to the processor to match request
        // codes.
        googlePayManager.handleActivityResult(requestCode, resultCode, data)
    }

    init {
        googlePayManager.callback = object : PayProcessor.PurchaseCallback {
            override fun onStart() {}
            override fun onOrderCreated(orderId: Long) {
                // Once an order exists, the dialog can no longer be dismissed.
                view?.setCancelable(false)
            }

            override fun onError(code: Int, params: String?) {
                view?.setCancelable(false)
                if (handleErrorCode(code)) return

                view?.showDialogTip(ResourceUtils.getFormattedString(R.string.purchase_recharge_fail, code) + plusSign)
            }
        }

        googlePayManager.productListener = object : PayProcessor.ProductListener {
            override fun onProductSelected(product: Product) {}
            override fun onError(code: Int, message: String?) {
                if (handleErrorCode(code)) return

                // Product errors show a dialog only while purchasing is false.
                if (!purchasing)
                    view?.showDialogTip(ResourceUtils.getFormattedString(R.string.purchase_recharge_fail, code) + minusSign)
            }
        }

        googlePayManager.purchaseListener = object : PayProcessor.PurchaseListener {
            override fun onPurchaseStart(product: Product) {
                // The dialog stays dismissible from purchase start until an order, success or
                // error sets it back to false.
                view?.setCancelable(true)
            }

            override fun onPurchaseSuccess(product: Product, orderId: Long) {
                view?.setCancelable(false)
                view?.showDialogTip(ResourceUtils.getString(R.string.purchase_recharge_refresh_suc_toast), true)
            }

            override fun onError(code: Int, message: String?) {
                view?.setCancelable(false)
                view?.showDialogTip(ResourceUtils.getString(R.string.purchase_dialog_fail_get_order_message))
            }
        }
        // Start the purchase shortly after creation with the product id passed in the intent
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                // Reads the same extra key that SkuPurchaseFragment puts on the purchase intent. A
                // missing extra still reaches startPurchase, as a blank sku.
                val product = intent?.getStringExtra("product_id") ?: ""
                startPurchase(product)
            })
    }
}
