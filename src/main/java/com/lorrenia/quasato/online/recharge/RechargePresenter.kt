/*
 * Drives in-app recharge for one host Activity, either by opening a channel URL or by buying a
 * Google Play product through GooglePayManager. A purchase call first checks the purchasing flag,
 * then routes by channel type; the Google path checks Play services, queries the SKU details
 * inside an Rx Observable, and only then asks the manager to process the purchase. Results come
 * back through the three listeners installed in init, which toggle the progress dialog, show
 * toasts or a retry dialog, and report success to callback. release disposes pending subscriptions
 * and drops the Activity.
 */
package com.lorrenia.quasato.online.recharge

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.do_.do_.do_.do_.z as SkuDetails
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.dialog.RetryDialogFactory
import com.lorrenia.quasato.purchase.pay.base.PayProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.google.GooglePayProcessor as GooglePayManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RechargePresenter(hostActivity: Activity?) {

    companion object

    var activity: Activity? = hostActivity
        private set
    /**
     * Created on first use, which is the init block, so a null hostActivity makes !! throw while
     * the presenter is being constructed.
     */
    private val mGooglePayManager: GooglePayManager by lazy { GooglePayManager(activity!!) }
    /**
     * Created on the first showProgress or hideProgress run and then reused for every later show
     * and dismiss.
     */
    private val mProgressDialog by lazy { STProgress(activity!!) }
    /**
     * Set to true once the manager selects a product and to false on a product error other than
     * code 114; while true, purchaseWithChannel does not start a new purchase.
     */
    private var purchasing = false
    var callback: PurchaseCallback? = null
    /**
     * Created when the first subscription is added and set back to null by disposeSubscriptions.
     */
    private var disposables: CompositeDisposable? = null

    init {
        mGooglePayManager.callback = object : PayProcessor.PurchaseCallback {
            override fun onStart() {
                showProgress()
            }

            override fun onOrderCreated(orderId: Long) {
                hideProgress()
            }

            override fun onError(code: Int, message: String?) {
                val string = ResourceUtils.getString(R.string.purchase_recharge_fail, code)
                ToastUtils.show(string)
                hideProgress()
            }

        }
        mGooglePayManager.productListener = object : PayProcessor.ProductListener {
            override fun onProductSelected(product: Product) {
                purchasing = true
                onPurchaseCompleted()
            }

            override fun onError(code: Int, message: String?) {
                // Code 114 with a message only shows that message and leaves purchasing as it was;
                // any other error, or 114 without a message, clears purchasing and shows the
                // generic failure text with the code.
                if (code == 114 && message != null) {
                    ToastUtils.show(message)
                } else {
                    purchasing = false
                    val string = ResourceUtils.getString(R.string.purchase_recharge_fail, code)
                    ToastUtils.show(string)
                }
            }
        }
        mGooglePayManager.purchaseListener = object : PayProcessor.PurchaseListener {
            override fun onPurchaseStart(product: Product) {
                showProgress()
            }

            override fun onPurchaseSuccess(product: Product, orderId: Long) {
                hideProgress()
                callback?.onFinished()
            }

            override fun onError(code: Int, message: String?) {
                hideProgress()
                // The retry dialog is only shown while the Activity is not finishing; its positive
                // action repeats the last purchase and the negative one does nothing.
                if (!ActivityUtils.isFinishing(activity)) {
                    RetryDialogFactory.createRetryDialog(activity!!, DialogInterface.OnClickListener { _, _ ->
                        mGooglePayManager.retryLastPurchase()
                    }, NoOpDialogClickListener).show()
                }
            }

        }
    }

    /**
     * Clears callback and productListener and drops the Activity; afterwards showProgress and
     * hideProgress do nothing because they go through activity?.
     */
    fun release() {
        disposeSubscriptions()
        mGooglePayManager.callback = null
        mGooglePayManager.productListener = null
        activity = null
    }

    fun purchase(productId: String?, receipt: String?, signature: String?, token: String?) {
        // Channel type 0 with an empty URL selects the Google Play path in purchaseByChannel.
        purchaseWithChannel(productId, receipt, signature, token, 0, "")
    }

    fun purchaseWithChannel(productId: String?, receipt: String?, signature: String?, token: String?, channelType: Int, channelUrl: String) {
        if (purchasing) {
            onPurchaseCompleted()
        } else {
            purchaseByChannel(productId, receipt, signature, token, channelType, channelUrl)
        }
    }

    private fun purchaseByChannel(productId: String?, receipt: String?, signature: String?, token: String?, channelType: Int, channelUrl: String) {
        // Any non-zero channel type opens channelUrl through DeepLinkHandler and ignores the
        // product, receipt, signature and token.
        if (channelType != 0) {
            activity?.let { DeepLinkHandler.openUrl(it, channelUrl) }
        } else {
            checkGoogleServiceAndBuy(productId, receipt, signature, token)
        }
    }

    /**
     * 检查google服务是否可用, 可用时查询sku详情并发起购买
     */
    private fun checkGoogleServiceAndBuy(productId: String?, receipt: String?, signature: String?, token: String?) {
        // A missing productId or receipt is reported with the same toast as unavailable Play
        // services, and nothing is queried.
        if (productId == null || receipt == null || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.INSTANCE) != ConnectionResult.SUCCESS) {
            ToastUtils.show(ResourceUtils.getString(R.string.purchase_google_service_wrong))
            return
        }
        Observable.create<SkuDetails> {
            var result: SkuDetails? = null
            try {
                // An interrupt while querying leaves result null, so it is reported through
                // onError rather than thrown.
                result = mGooglePayManager.querySkuDetails(productId)
            } catch (ignore: InterruptedException) {
            }
            result.also { detail ->
                if (detail == null) {
                    // Emitting is skipped once the subscriber has disposed, for example after
                    // release has run.
                    if (!it.isDisposed) {
                        it.onError(Throwable("get sku details null"))
                    }
                } else {
                    if (!it.isDisposed) {
                        it.onNext(detail)
                        it.onComplete()
                    }
                }
            }
        }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<SkuDetails> {
                    override fun onSubscribe(d: Disposable) {
                        if (null != d) addDisposableInternal(d)
                    }

                    override fun onNext(t: SkuDetails) {
                        // errorSuppressed is set on the manager before every purchase attempt from
                        // this path.
                        mGooglePayManager.errorSuppressed = true
                        // Even with valid SKU details, the purchase only starts if billing is
                        // available; otherwise the Play services toast is shown.
                        if (mGooglePayManager.isBillingAvailable()) {
                            mGooglePayManager.processPurchase(Product(productId), PayProcessor.PurchaseParams(receipt, signature, token))
                        } else {
                            ToastUtils.show(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.show(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                    }

                    override fun onComplete() {}

                })
    }

    private fun showProgress() {
        activity?.runOnUiThread {
            mProgressDialog.show()
        }
    }

    private fun hideProgress() {
        activity?.runOnUiThread {
            mProgressDialog.dismiss()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return mGooglePayManager.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Creates the composite on demand, so subscriptions registered after disposeSubscriptions go
     * into a fresh one.
     */
    private fun addDisposableInternal(disposable: Disposable?) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposable?.let {
            disposables?.add(it)
        }
    }

    private fun disposeSubscriptions() {
        disposables?.let {
            if (!it.isDisposed) {
                disposables?.dispose()
                disposables = null
            }
        }
    }

    fun restorePurchase() {
        mGooglePayManager.restorePurchases()
    }

    private fun onPurchaseCompleted() {

    }

    /**
     * Implemented by the host; onFinished is called from onPurchaseSuccess after the progress
     * dialog is hidden.
     */
    interface PurchaseCallback {
        fun onFinished()
    }
}
