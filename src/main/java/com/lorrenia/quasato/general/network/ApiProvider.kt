package com.lorrenia.quasato.general.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object ApiProvider {

    /**
     * Built once on first use, from the application instance.
     */
    @JvmStatic
    val api: ApiService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }

    /** The same service, under the name most Java callers give it. */
    fun getApi3(): ApiService = api
}
