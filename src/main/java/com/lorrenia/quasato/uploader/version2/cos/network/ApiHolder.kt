/*
 * Builds the ApiService implementation once, on first read of API, through the framework service
 * factory and App.INSTANCE.
 */
package com.lorrenia.quasato.uploader.version2.cos.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object ApiHolder {

    private val apiLazy = lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }

    val API: ApiService by apiLazy
}
