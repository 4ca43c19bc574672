package com.lorrenia.quasato.network

import com.lorrenia.quasato.rewarded.bean.AdRewardRequest
import com.lorrenia.quasato.rewarded.bean.AdRewardResponse

import io.reactivex.Observable

import retrofit2.if_.aa

interface ApiService {

    /**
     * The path holds flavor, language and density placeholders but the method declares no matching
     * path parameters, so they are sent as written.
     */
    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/reward-admod")
    fun getAdRewarded(@retrofit2.if_.f request: AdRewardRequest): Observable<AdRewardResponse>
}
