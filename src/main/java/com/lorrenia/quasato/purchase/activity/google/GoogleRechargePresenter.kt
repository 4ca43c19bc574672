/*
 * Drives the Google Play recharge screen. It loads charge products from the server, pairs each
 * with store details from the pay manager, and hands the rows to the view along with promotional
 * banners. Purchases start from onProductItemClick and report back through three listener objects
 * registered in init. These switch the view between loading and content, toast failures or offer a
 * retry. Purchases are restored on start and again on every resume. The processingGoods and
 * hasMissingProduct flags tie product building to how product errors are reported.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.purchase.R
import com.lorrenia.quasato.purchase.activity.base.throwable.GoogleDeviceLimitException
import com.lorrenia.quasato.purchase.activity.google.ProductAdapter.Model
import com.lorrenia.quasato.purchase.dialog.RetryDialogFactory
import com.lorrenia.quasato.purchase.network.PurchaseNetwork
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse
import com.lorrenia.quasato.purchase.pay.base.PayProcessor
import com.lorrenia.quasato.purchase.pay.base.Product
import com.lorrenia.quasato.purchase.pay.google.GooglePayProcessor as GooglePayManager
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class GoogleRechargePresenter(val activity: Activity) : GoogleRechargeContract.RechargePresenter<GoogleRechargeContract.RechargeView>(activity) {

    /**
     * Created on first use. The init block touches it at once, so in practice the manager exists
     * as soon as the presenter is constructed.
     */
    private val googlePayManager by lazy { GooglePayManager(activity) }

    /**
     * True only while buildProductModels maps the goods list; product errors reported in that
     * window get no toast.
     */
    private var processingGoods: Boolean = false
    /**
     * Latches to true on the first SKU with no store details and is never cleared here.
     */
    private var hasMissingProduct = false

    init {
        googlePayManager.callback = object : PayProcessor.PurchaseCallback {
            override fun onStart() {
                view?.showLoading()
            }

            override fun onOrderCreated(orderId: Long) {
                view?.showContent()
            }

            // Code 114 gets its own toast from showRechargeError; every other code gets the
            // generic failure toast with the code filled in.
            override fun onError(code: Int, msg: String?) {
                view?.showContent()
                if (showRechargeError(code)) {
                    return
                }
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.purchase_recharge_fail, code) + plusSign)
            }
        }

        googlePayManager.productListener = object : PayProcessor.ProductListener {
            override fun onProductSelected(product: Product) {
            }

            // Like the purchase callback, but it also stays silent while product models are being
            // built.
            override fun onError(code: Int, msg: String?) {
                if (showRechargeError(code)) {
                    return
                }
                if (processingGoods) {
                    return
                }
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.purchase_recharge_fail, code) + minusSign)
            }

        }
        googlePayManager.purchaseListener = object : PayProcessor.PurchaseListener {
            override fun onPurchaseStart(product: Product) {
                view?.showLoading()
            }

            override fun onPurchaseSuccess(product: Product, gold: Long) {
                view?.showContent()
                view?.showRechargeSuccess(gold)
            }

            // The retry dialog's first listener re-runs the last purchase through the pay manager;
            // the second is DoNothingClickListener.
            override fun onError(code: Int, msg: String?) {
                view?.showContent()
                // 支付错误弹出重试弹窗
                if (!ActivityUtils.isActivityAlive(activity)) {
                    val dialog = RetryDialogFactory.createRetryDialog(activity, DialogInterface.OnClickListener { _, _ -> googlePayManager.retryLastPurchase() }, DoNothingClickListener)
                    dialog.show()
                }
            }

        }
    }

    /**
     * Returns true when the code already got its own toast, telling callers to skip the generic
     * one; only 114 does.
     */
    private fun showRechargeError(code: Int): Boolean {
        return when (code) {
            114 -> {
                ToastUtils.show(ResourceUtils.getString(R.string.recharge_failed_114))
                true
            }
            else -> false
        }
    }

    override fun getViewClass(): Class<GoogleRechargeContract.RechargeView> {
        return GoogleRechargeContract.RechargeView::class.java
    }

    /**
     * Loads the product list first, then the banners, then starts a purchase restore on the pay
     * manager.
     */
    override fun onStart() {
        loadProducts()
        loadBanners()
        queryPurchases()
    }

    override fun onResume() {
        resumePurchaseQuery()
    }

    /**
     * Releases the pay manager on any visibility change, whether hidden or shown, before the base
     * handling runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        googlePayManager.release()
        super.onHiddenChanged(hidden)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        googlePayManager.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Items whose bean has no product id are ignored. Missing store details fall back to defaults.
     * When billing is unavailable only a toast is shown and nothing is bought.
     */
    override fun onProductItemClick(model: Model, purchaseParams: PayProcessor.PurchaseParams?) {
        val bean = model.bean
        bean.product?.let { product ->
            val p = Product(product, model.product?.b ?: 0.0, model.product?.a ?: "",
                    bean.activity_name, bean.activity_tag)
            if (googlePayManager.isBillingAvailable()) {
                googlePayManager.processPurchase(p, purchaseParams)
            } else {
                val toast = ResourceUtils.getString(R.string.purchase_google_service_wrong)
                ToastUtils.show(toast)
            }
        }


    }

    fun loadProducts() {
        // The flatMap with delayErrors set lets ResponseToSingleMapper turn non-zero server codes
        // into errors for the second consumer. Successful responses become rows before caching and
        // subscribing.
        addDisposable(PurchaseNetwork.payApiService.getChargeProduct(AppRouter.getAppsFlyerUid(), AppRouter.getGaid())
                .flatMap(ResponseToSingleMapper, true)
                .map(Function { buildProductModels(it) })
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    view?.setData(it.toMutableList<Any>())
                }, Consumer { e ->
                    if (e is GoogleDeviceLimitException) {
                        view?.showEmptyMessage(ResourceUtils.getString(R.string.purchase_device_account_limit))
                    } else {
                        view?.showError()
                    }
                })
        )
    }

    fun loadBanners() {
        val observer = object : ApiObserver<List<BannerBean>>() {
            override fun onSuccess(model: List<BannerBean>) {
                // An empty list leaves the banner area untouched, and the empty callbacks below
                // ignore errors and network failures.
                if (model.isNotEmpty()) {
                    view?.showBanners(model)
                }
            }

            override fun onFinish() {
            }

            override fun onNetError() {
            }

            override fun showError(code: Int, msg: String?) {
            }
        }
        PurchaseNetwork.apiService.getRechargeBanner()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * A null response or null goods list yields an empty list, which the view still receives
     * through setData.
     */
    private fun buildProductModels(response: ProductResponse?): List<Model> {
        var list = mutableListOf<Model>()
        response?.data?.goods?.let {
            // Set around the mapping so that product-listener errors raised during the SKU lookups
            // below are not toasted.
            processingGoods = true
            val i = it.map { bean ->
                val product = googlePayManager.querySkuDetails(bean.product ?: "")
                // Only the first missing SKU flips the flag and sets errorSuppressed on the
                // manager; later misses skip the assignment.
                if (product == null && !hasMissingProduct) {
                    hasMissingProduct = true
                    googlePayManager.errorSuppressed = hasMissingProduct
                }
                // icon is the base amount: diamonds 120 with extra_diamonds 20 gives "100", and
                // bonus becomes "+20 " followed by the bonus label.
                val icon = (bean.diamonds - bean.extra_diamonds).toString()
                val extraDiamond = if (bean.extra_diamonds > 0) {
                    "+" + bean.extra_diamonds + " " + ResourceUtils.getString(R.string.purchase_recharge_bonus)
                } else {
                    ""
                }
                // Tips show for any non-empty activity name except FirstTimeCharge in any letter
                // case; a null or empty name gives false.
                val showTips = bean.activity_name?.run { isNotEmpty() && !equals("FirstTimeCharge", ignoreCase = true) }
                        ?: false
                // The price text prefers the store details' z value. Without them it joins
                // currency and price, e.g. "USD" and 0.99 give "USD0.99".
                Model(icon, extraDiamond, product?.z ?: (bean.currency + bean.price), showTips, bean, product)
            }
            list = i.toMutableList()
            processingGoods = false
        }
        return list
    }

    /**
     * Also called from onStart and, through resumePurchaseQuery, from onResume.
     */
    fun queryPurchases() {
        googlePayManager.restorePurchases()
    }

    private fun resumePurchaseQuery() {
        queryPurchases()
    }
}
