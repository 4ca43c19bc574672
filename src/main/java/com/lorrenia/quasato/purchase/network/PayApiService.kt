/*
 * Declares the Retrofit endpoints of the payment flow. They fetch the product list, open a
 * purchase entry that returns an order record for a goods id and channel, post a purchase result
 * for server-side confirmation, and report a payment status by order id. Each call returns a cold
 * RxJava Observable, so nothing is sent until a caller subscribes. All four calls also pass the
 * AppsFlyer and advertising ids as optional query parameters.
 */
package com.lorrenia.quasato.purchase.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.purchase.network.model.request.GoogleOrderCheckBody
import com.lorrenia.quasato.purchase.network.model.request.TrackPaymentBody
import com.lorrenia.quasato.purchase.network.model.response.GoogleOrderCheckResponse
import com.lorrenia.quasato.purchase.network.model.response.ProductResponse
import com.lorrenia.quasato.purchase.network.model.response.RecordPaymentResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * In getPurchaseRecord the channel goes into both the path and the query, from two separate
 * arguments. Retrofit leaves nullable query arguments out of the URL when they are null.
 */
interface PayApiService {

    /**
     * 获取商品信息
     */
    @GET("/api/v2/goods-list")
    fun getChargeProduct(
        @Query("appsflyer_id") appsFlyerId: String?,
        @Query("advertising_id") advertisingId: String?
    ): Observable<ProductResponse>

    /**
     * 获取支付订单id等数据
     */
    @GET("/api/v3/payment/{channel}/purchase-entry")
    fun getPurchaseRecord(
        @Path("channel") channel: String,
        @Query("channel") channelName: String,
        @Query("goods_id") goodsId: String,
        @Query("module") source: String?,
        @Query("work_id") entityId: String?,
        @Query("activity_id") activityId: String?,
        @Query("appsflyer_id") appsFlyerId: String?,
        @Query("advertising_id") advertisingId: String?
    ): Observable<RecordPaymentResponse>

    /**
     * 谷歌二次确认
     * @param channel google
     */
    @POST("/api/v3/payment/{channel}/purchase-result")
    fun googleOrderCheck(
        @Path("channel") channel: String,
        @Query("appsflyer_id") appsFlyerId: String?,
        @Query("advertising_id") advertisingId: String?,
        @Body body: GoogleOrderCheckBody
    ): Observable<GoogleOrderCheckResponse>

    /**
     * 支付记录上报
     */
    @POST("/api/v2/track-payment")
    fun trackPayment(
        @Query("appsflyer_id") appsFlyerId: String?,
        @Query("advertising_id") advertisingId: String?,
        @Body data: TrackPaymentBody
    ): Observable<EmptyResponse>

}
