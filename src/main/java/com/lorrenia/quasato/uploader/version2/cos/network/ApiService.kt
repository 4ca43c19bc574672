/*
 * Retrofit declarations for two calls: a GET that returns a CosCredentialBean, and a POST that
 * sends content types with a type string and gets back a list of paths. Each method returns a
 * Call, so the caller decides whether it runs synchronously or asynchronously.
 */
package com.lorrenia.quasato.uploader.version2.cos.network

import com.lorrenia.quasato.uploader.version2.cos.model.CosCredentialBean
import com.lorrenia.quasato.uploader.version2.cos.model.CosGetUploadUrlsRequest
import com.lorrenia.quasato.uploader.version2.cos.model.CosUploadUrls
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    // 获取cos临时秘钥
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/cos-cred")
    fun getCosCredential(): Call<CosCredentialBean>

    // 获取上传路径
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/upload-path")
    fun getCosUploadUrls(@Body request: CosGetUploadUrlsRequest): Call<CosUploadUrls>

}
