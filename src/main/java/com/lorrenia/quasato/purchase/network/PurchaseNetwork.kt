/*
 * Holds the purchase module's Retrofit services and its network error text. The pay service's
 * factory puts baseUrl on the builder, while the banner service uses the factory's default setup.
 */
package com.lorrenia.quasato.purchase.network

import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.purchase.R
import retrofit2.Retrofit

/**
 * 充值和支付相关的网络api
 *
 */
object PurchaseNetwork {
    /**
     * Loaded once on first access, so the text comes from the resources in use at that moment.
     */
    val net_error_msg: String by lazy {
        ResourceUtils.getString(R.string.purchase_fail_network)
    }

    val baseUrl: String
        get() {
            // A pay test URL in the preferences comes first, as the API's test URL does.
            AppPreferences2.payTestUrl.takeIf { it.isNotEmpty() }?.let { return it }
            return if (AppPreferences2.isPayTestBox) {
                "https://pay-test-box.example"
            } else {
                AppConfig.getAppConfig().payUrl
            }
        }
    val payApiService: PayApiService = object : NetworkFactory.ServiceFactory(App.INSTANCE) {
        override fun applyRetrofit(builder: Retrofit.Builder): Retrofit.Builder {
            super.applyRetrofit(builder)
            // Set after the superclass setup, so this base URL replaces any URL set there.
            builder.baseUrl(baseUrl)
            return builder
        }
    }.create(PayApiService::class.java)

    val apiService: ApiService = NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
}
