/*
 * Declares the Retrofit endpoint that posts an ad reward request and emits the reward response as
 * an RxJava Observable.
 */
package com.lorrenia.quasato.network

import com.lorrenia.quasato.rewarded.bean.AdRewardRequest
import com.lorrenia.quasato.rewarded.bean.AdRewardResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/reward-admod")
    fun getAdRewarded(@Body request: AdRewardRequest): Observable<AdRewardResponse>
}
