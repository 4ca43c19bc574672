package com.lorrenia.quasato.purchase.pay

import com.appsflyer.AppsFlyerLib
import com.lorrenia.framework.App
import java.util.HashMap

/**
 * coinsType and vipType are the allowed content types for trackPurchase.
 */
object PurchaseTracker {
    val coinsType = "coins"
    val vipType = "vip"
    /**
     * 接入appflyer 上报购买行为
     *
     * @param contentType 类型
     * @param revenue 收益
     * @param contentId 内容id ,coins 或者 "vip"
     * @param currency 货币单位 USD
     */
    fun trackPurchase(contentType: String, revenue: Double, contentId: String, currency: String) {
        // Tracking failures are caught so a reporting error never interrupts the purchase flow.
        try {
            val eventValue = HashMap<String?, Any?>()
            // 获取收入 $
            eventValue["af_revenue"] = revenue
            // 获取类型 Coins
            eventValue["af_content_type"] = contentType
            // 商品id
            eventValue["af_content_id"] = contentId
            // 货币单位USD
            eventValue["af_currency"] = currency

            // Sent as the standard af_purchase event, using AppsFlyer's reserved parameter keys.
            AppsFlyerLib.getInstance().trackEvent(App.INSTANCE.applicationContext, "af_purchase", eventValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
