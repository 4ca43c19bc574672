package com.lorrenia.quasato.purchase.pay.base

import com.appsflyer.AppsFlyerLib
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import java.util.HashMap

/**
 * 第三方平台支付相关打点上报
 */
class PaymentReporter(private val platform: String) {
    /**
     * Logs with the current page and source from StateManager, so call it while the purchase
     * screen is still active.
     */
    open fun reportProductClick(product: Product) {
        EventLogger.getInstance().logEvent(
            StateManager.getInstance().page,
            "click_product",
            product.productId,
            StateManager.getInstance().source,
            null
        )
    }

    /**
     * The same price and currency go to AppsFlyer and to the internal event log; only AppsFlyer
     * also receives the channel.
     */
    open fun reportPurchaseSuccess(price: Double, currency: String) {
        val eventValue = HashMap<String?, Any?>()
        eventValue["REVENUE"] = price
        eventValue["CURRENCY"] = currency
        eventValue["CHANNEL"] = platform
        AppsFlyerLib.getInstance()
            .trackEvent(App.INSTANCE, "gift_purchase", eventValue)
        val logValue = HashMap<String?, Any?>()
        logValue["priceValue"] = price
        logValue["currency"] = currency
        EventLogger.getInstance().logEvent(
            StateManager.getInstance().page,
            "purchase_success", platform, StateManager.getInstance().source, logValue
        )
    }

    /**
     * stage marks the step that failed, and code and orderId are sent as strings. A null msg is
     * sent as an empty string.
     */
    open fun reportPurchaseFail(stage: String, code: Int, msg: String?, orderId: Long) {
        val eventValue = HashMap<String?, Any?>()
        eventValue["code"] = code.toString()
        eventValue["msg"] = msg ?: ""
        eventValue["orderid"] = orderId.toString()
        EventLogger.getInstance().logEvent(
            StateManager.getInstance().page,
            "purchase_fail", stage, StateManager.getInstance().source, eventValue
        )
    }
}
