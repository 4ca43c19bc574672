package com.lorrenia.live.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.ServiceFactory

object HttpClient {
    /**
     * Built on first access through App.INSTANCE, so it must be used only after the application
     * instance is set.
     */
    val API: ApiService by lazy { ServiceFactory(App.INSTANCE).create(ApiService::class.java) }
}
