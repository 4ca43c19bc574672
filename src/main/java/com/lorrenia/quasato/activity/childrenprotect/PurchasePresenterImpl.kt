/*
 * Runs the protection-mode purchase: start() either buys this flavor's Google Play product or,
 * once a product has been selected, posts the age-verification request. The init block wires three
 * listener objects onto a lazily built GooglePayProcessor, and those listeners drive the view's
 * loading state, toasts and a retry dialog. The verified flag is the only state shared between the
 * listeners and start(). A successful verification request clears the stored user's age-verify
 * flag and tells the view. Activity results must be forwarded to the processor through
 * onActivityResult, and detachView releases it.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.do_.do_.do_.do_.z
import com.google.android.gms.common.GoogleApiAvailability
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.purchase.dialog.RetryDialogFactory
import com.lorrenia.quasato.purchase.pay.base.PayProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.google.GooglePayProcessor
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.ChildProtectBuyStatusModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 保护模式的充值功能
 */
class PurchasePresenterImpl(private val activity: Activity) : PurchaseContract.PurchasePresenter() {

    /**
     * Set true when the processor reports a selected product. It is reset only by a product error
     * other than code 114 with a message, and it decides which branch start() takes.
     */
    private var verified: Boolean = false

    /**
     * First accessed in init, so the processor is created at construction and bound to the
     * activity passed to the constructor.
     */
    private val googlePayManager by lazy { GooglePayProcessor(activity) }

    /**
     * With verified true the purchase is skipped and only the verification request is sent again;
     * otherwise the Google purchase flow begins.
     */
    override fun start() {
        if (verified) {
            requestAgeVerify()
        } else {
            purchaseGoogleProduct()
        }
    }

    /**
     * Listeners are assigned during construction, before start() can be called, so every processor
     * event is routed to this presenter.
     */
    init {
        googlePayManager.callback = object : PayProcessor.PurchaseCallback {
            override fun onStart() {
                view?.showLoading()
            }

            override fun onOrderCreated(orderId: Long) {
                view?.hideLoading()
            }

            override fun onError(code: Int, msg: String?) {
                // Example: code 3 gives the formatted failure text for 3 followed by "+".
                ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.purchase_recharge_fail, code)+ getPlusSign())
                view?.hideLoading()
            }

        }

        // Product selection is what unlocks verification: it marks verified and immediately posts
        // the age-verify request.
        googlePayManager.productListener = object : PayProcessor.ProductListener {
            override fun onProductSelected(product: Product) {
                verified = true
                requestAgeVerify()

            }

            override fun onError(code: Int, msg: String?) {
                // Code 114 with a message shows that message as is and leaves verified untouched.
                // Any other code, or 114 without a message, resets verified and shows the
                // formatted failure text.
                if (code == 114 && msg != null){
                    ToastUtils.showToast(msg)
                }else{
                    verified = false
                    ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.purchase_recharge_fail, code)+ getPlusSign())
                }

            }

        }

        googlePayManager.purchaseListener = object : PayProcessor.PurchaseListener {
            override fun onPurchaseStart(product: Product) {
                view?.showLoading()
            }

            override fun onPurchaseSuccess(product: Product, orderId: Long) {
                view?.hideLoading()
            }

            // Loading is hidden first, and the retry dialog is shown only while the activity is
            // not destroyed. Its retry button replays the processor's last purchase; its cancel
            // button does nothing.
            override fun onError(code: Int, msg: String?) {
                view?.hideLoading()
                if (!ActivityUtils.isActivityDestroyed(activity)) {
                    RetryDialogFactory.createRetryDialog(activity, DialogInterface.OnClickListener { _, _ ->
                        googlePayManager.retryLastPurchase()
                    }, CancelClickListener).show()
                }
            }

        }

    }

    /**
     * The processor is released before the base class detaches the view.
     */
    override fun detachView(retainInstance: Boolean) {
        googlePayManager.release()
        super.detachView(retainInstance)
    }

    override fun getViewClass(): Class<*> {
        return PurchaseContract.PurchaseView::class.java;
    }

    /**
     * Every activity result goes to the processor unfiltered; the hosting screen must call this
     * from its own onActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        googlePayManager.handleActivityResult(requestCode, resultCode, data)
    }

    //年龄验证接口调用
    private fun requestAgeVerify() {
        // Errors and network failures are ignored silently. onFinish hides the loading shown
        // before the call, and only onSuccess touches the stored user.
        val disposable = object : ApiObserver<EmptyResponse>() {
            override fun showError(code: Int, message: String) {

            }

            override fun onSuccess(response: EmptyResponse) {
                // The cached user is read, its age-verify flag cleared, and the object assigned
                // back so the change is stored; with no stored user, null is assigned back.
                val user: UserModel? = UserPreferences.user
                user?.isNeedAgeVerify = false
                UserPreferences.user = user
                view?.showAgeVerified()
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun onNetError() {

            }

        }

        view?.showLoading()
        // The request carries 1 in ChildProtectBuyStatusModel, and the observer's disposable is
        // handed to addDisposable after subscribing.
        ApiHolder.API.buyStatus(ChildProtectBuyStatusModel(1))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(disposable)
        addDisposable(disposable.getDisposable())
    }

    private fun purchaseGoogleProduct() {
        val skuId = getSkuId()
        // A purchase starts only when this flavor has a SKU and Play services report success,
        // whose result code is 0; otherwise the service-error toast is shown.
        if (skuId == null || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.INSTANCE) != 0) {
            //没有google服务
            ToastUtils.showToast(ResourceUtils.getString(R.string.purchase_google_service_wrong))
        } else {
            // querySkuDetails runs inside the emitter, and its result is only checked for null. An
            // interrupt leaves it null, so both cases end in onError and the service-error toast.
            // The isDisposed checks avoid emitting after unsubscribe.
            val observable = Observable.create<z> { e ->
                var skuDetails: z? = null
                try {
                    skuDetails = googlePayManager.querySkuDetails(skuId)
                } catch (e: InterruptedException) {
                }
                if (skuDetails == null) {
                    if (!e.isDisposed) {
                        e.onError(Throwable("get sku details null"))
                    }
                } else {
                    if (!e.isDisposed) {
                        e.onNext(skuDetails)
                        e.onComplete()
                    }
                }
            }
            observable.compose(RxCache.getWriteThroughTransformer())
                    .subscribe(object : Observer<z> {
                        override fun onSubscribe(disposable: Disposable) {
                            addDisposable(disposable)
                        }

                        override fun onNext(skuDetails: z) {
                            // Errors are marked suppressed before the billing check. The purchase
                            // uses a new Product built from skuId, not the fetched details.
                            googlePayManager.errorSuppressed = true
                            if (googlePayManager.isBillingAvailable()) {
                                googlePayManager.run {
                                    val googleProduct = Product(skuId)
                                    startPurchase(googleProduct)
                                }
                            } else {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                            }
                        }

                        override fun onError(e: Throwable) {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.purchase_google_service_wrong))
                        }

                        override fun onComplete() {

                        }
                    })
        }
    }

    /**
     * Flavors are checked in order and the first match wins. Any flavor outside these four yields
     * null, which blocks the purchase in purchaseGoogleProduct.
     */
    private fun getSkuId(): String? {
        if (AppConfig.isProductFlavor()) {
            return "com_quasato_quasato_60"
        } else if (AppConfig.isThevoiceFlavor()) {
            return "com_quasato_thevoice_60"
        } else if (AppConfig.isSargamFlavor()) {
            return "google_sargam_coins_60"
        } else if (AppConfig.isSuarakuFlavor()) {
            return "google_suaraku_coins_60"
        } else {
            return null
        }
    }
}
