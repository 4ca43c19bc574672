package com.lorrenia.quasato.familylib.network

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import io.reactivex.Observable

object FamilyApi {

    /**
     * Built on first use and then shared; Kotlin's default lazy creates it only once, even across
     * threads.
     */
    val API by lazy { ApiServiceFactory.createApiService() }

    /**
     * The same id goes to the request and to FamilyApiProvider, so the emitted pair names the
     * family that was asked for.
     */
    fun joinFamily(id: String?, inviteCode: String? = "", returnIfErr: Boolean? = false): Observable<EmptyResponse> {
        return API.joinFamily(id, inviteCode, returnIfErr).c(FamilyApiProvider(id))
    }

    fun patchJoinFamily(request: PatchJoinFamilyRequest): Observable<EmptyResponse> {
        return API.patchJoinFamily(request).c(PatchJoinFamilyConsumer(request))
    }
}
