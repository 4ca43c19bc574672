package com.lorrenia.imsdk.api

import com.lorrenia.imsdk.api.model.MissiveList
import com.lorrenia.imsdk.api.model.ServerList
import com.lorrenia.imsdk.api.model.SessionList
import io.reactivex.bb
import retrofit2.if_.b
import retrofit2.if_.k

interface ApiService {

    /**
     * Placeholders in braces appear in no method parameter, so they must be filled in before the
     * request is sent.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/chat/dispatcher")
    fun getServerList(): io.reactivex.k<ServerList>

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/chat/offline/num")
    fun getOfflineSessionList(): bb<SessionList>

    /**
     * The full request URL comes from the argument, such as a pagination callback value.
     */
    @b
    fun getOfflineMissiveList(@k url: String): bb<MissiveList>

    companion object
}
