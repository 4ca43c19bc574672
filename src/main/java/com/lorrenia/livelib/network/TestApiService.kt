/*
 * Declares a Retrofit GET that fetches one page of the live feed as an Observable of
 * LiveDataBean.LiveData.
 */
package com.lorrenia.livelib.network

import com.lorrenia.livelib.bean.LiveDataBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TestApiService {
    /**
     * Type, page, pageSize and user_id are sent as query-string parameters.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/feed/live")
    fun getLiveCategoryData(
        @Query("type") type: String,
        @Query("page") page: Int,
        @Query("pageSize") size: Int,
        @Query("user_id") userId: String
    ): Observable<LiveDataBean.LiveData>
}
