/*
 * Sends each item the client object yields to the server's purchase call, and tells a
 * VipPurchaseCallback how each send ends. init builds that client and passes this manager as its
 * d.c listener. When the client calls c(), scheduleRetry checks a stored sync flag and runs
 * retryPendingPurchases on TaskExecutor unless the flag is already set and forceRetry is off. That
 * method turns each entry from b() into an x through g() and passes it to syncPurchase. The server
 * reply sets the flag and reaches the listener. Call init before anything else and release when
 * done.
 */
package com.lorrenia.quasato.googlepay

import android.os.Handler
import android.os.Looper
import com.do_.do_.do_.do_.d
import com.do_.do_.do_.do_.x
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.executors.TaskExecutor
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.api.ResponseCallback
import com.lorrenia.quasato.bean.PurchaseBean
import com.lorrenia.quasato.bean.RequestBean.PurchaseBeanRequest
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.user.UserManager

class RechargeVipManager : d.c {

    private val licenseKey: String =
        SMAppUtils.getContext().resources.getString(R.string.googlepay_license_key)
    /**
     * When true, retries run on every c() even after a sync has succeeded.
     */
    private var forceRetry: Boolean = false
    private var billingClient: d? = null

    /**
     * Only decides whether a successful sync also refreshes the current user.
     */
    private var syncEnabled = true

    var listener: VipPurchaseCallback? = null

    fun setCallback(callback: VipPurchaseCallback?) {
        listener = callback
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val mHttpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    fun init(forceRetry: Boolean, syncEnabled: Boolean) {
        this.forceRetry = forceRetry
        this.syncEnabled = syncEnabled
        // Must run before the client can call back. Every other use reads billingClient through
        // ?., so a call before init sees null.
        this.billingClient = d(App.INSTANCE.applicationContext, licenseKey, this)
    }

    override fun c() {
        scheduleRetry()
    }

    override fun f(errorCode: Int, error: Throwable) {
        return
    }

    override fun f(productId: String, details: x) {
        return
    }

    override fun ca_() {
    }

    private fun scheduleRetry() {
        // Example: with the flag false and forceRetry false a retry runs; with the flag true and
        // forceRetry false it is skipped.
        if (!AppPreferences2.getVipSubscribeSyncState() || forceRetry) {
            TaskExecutor.execute {
                retryPendingPurchases()
            }
        }
    }

    private fun retryPendingPurchases() {
        val skus = billingClient?.b()
        // A null client or an empty result counts as nothing left to send. The flag is set so
        // later c() calls skip the retry, and the listener gets an error on the main thread.
        if (skus.isNullOrEmpty()) {
            AppPreferences2.setVipSubscribeSyncState(true)
            mainHandler.post {
                listener?.onError(ResourceUtils.getString(R.string.txt_join_vip_content_d))
            }
            return
        }

        val paramsMap = hashMapOf<String, Any>()
        paramsMap.put(ParamsKeys.STATUS, 0)
        // Status 0 marks the start of a retry; syncPurchase logs status 1 for each success.
        EventLogger.instance().trackVipSubscribe(
            StateManager.getInstance().getTopPageName(),
            "retry_vip_subscribe",
            StateManager.getInstance().getTopPageSource(),
            paramsMap
        )

        // Entries for which g() returns null are dropped. Each remaining one becomes its own
        // request, so the listener can be called once per entry.
        skus
            .map { pendingSku ->
                billingClient?.g(pendingSku)
            }
            .filterNotNull()
            .forEach { purchase ->
                syncPurchase(purchase)
            }
    }

    private fun syncPurchase(purchase: x) {
        val body = PurchaseBeanRequest(
            purchase.f, purchase.c, purchase.d, purchase.a.d.b_10
        )
        mHttpClient.purchase(body, object : ResponseCallback<PurchaseBean>() {
            override fun onSuccess(purchaseBean: PurchaseBean) {
                val paramsMap = hashMapOf<String, Any>()
                paramsMap.put(ParamsKeys.STATUS, 1)
                EventLogger.instance().trackVipSubscribe(StateManager.getInstance().getTopPageName(), "retry_vip_subscribe", StateManager.getInstance().getTopPageSource(), paramsMap)

                AppPreferences2.setVipSubscribeSyncState(true)
                if (syncEnabled) {
                    UserManager.fetchCurrentUser().subscribe(NoOpObserver())
                }
                listener?.onSuccess(purchaseBean)
            }

            override fun onError(errorMsg: String) {
                // A failure clears the flag so the next c() retries even without forceRetry. With
                // several requests in flight, the one that finishes last decides the stored flag.
                AppPreferences2.setVipSubscribeSyncState(false)
                listener?.onError(errorMsg)
            }

        })
    }

    fun release() {
        // Drops pending main-thread posts so a queued error cannot reach the listener after
        // release.
        mainHandler.removeCallbacksAndMessages(null)
        billingClient?.d()
    }

    private object ParamsKeys {
        const val STATUS = "status"
    }

    interface VipPurchaseCallback {
        fun onSuccess(purchaseBean: PurchaseBean)
        fun onError(errorMsg: String)
    }

}
