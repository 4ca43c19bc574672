package com.lorrenia.quasato.general.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object ApiProvider {

    /**
     * Built once on first use, from the application instance.
     */
    val api: ApiService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }
}
