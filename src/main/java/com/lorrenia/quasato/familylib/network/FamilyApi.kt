/*
 * Holds one lazily built ApiService and wraps both join calls with doOnNext, so a successful reply
 * emits join events through CacheManager before the subscriber receives it.
 */
package com.lorrenia.quasato.familylib.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import io.reactivex.Observable

object FamilyApi {

    val API by lazy { ApiServiceFactory.createApiService() }

    /**
     * Defaults send return_iferr=false and an empty invite_code; the hook here is the top-level
     * FamilyApiProvider class, not the nested object of the same name.
     */
    fun joinFamily(id: String?, inviteCode: String? = "", returnIfErr: Boolean? = false): Observable<EmptyResponse> {
        return API.joinFamily(id, inviteCode, returnIfErr).doOnNext(com.lorrenia.quasato.familylib.network.FamilyApiProvider(id))
    }

    fun patchJoinFamily(request: PatchJoinFamilyRequest): Observable<EmptyResponse> {
        return API.patchJoinFamily(request).doOnNext(PatchJoinFamilyConsumer(request))
    }

    /**
     * The shared service under the names its callers use: `FamilyApi.FamilyApiProvider.api`,
     * `api()`, `get()` and `getApi()` all give the one instance in API.
     */
    object FamilyApiProvider {
        @JvmField
        val api: ApiService = API

        fun api(): ApiService = api

        fun get(): ApiService = api

        fun getApi(): ApiService = api

        fun joinFamily(id: String?): Observable<EmptyResponse> = FamilyApi.joinFamily(id)

        fun getFamilyInfo(id: String?): Observable<EmptyResponse> = FamilyApi.joinFamily(id)
    }
}
