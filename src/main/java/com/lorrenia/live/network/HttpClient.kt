/*
 * Holds the single ApiService instance, built on first access.
 */
package com.lorrenia.live.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object HttpClient {
    /**
     * Java callers see this getter as getAPI3().
     */
    @get:JvmName("getAPI3")
    val API: ApiService by lazy { NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java) }
}
