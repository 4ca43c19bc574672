package com.lorrenia.quasato.purchase.network

import com.lorrenia.quasato.general.bean.BannerBean
import io.reactivex.Single
import retrofit2.http.GET

/**
 * Served from the default base URL, not the pay URL used by PayApiService.
 */
interface ApiService {
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/banner/recharge")
    fun getRechargeBanner(): Single<List<BannerBean>>
}
