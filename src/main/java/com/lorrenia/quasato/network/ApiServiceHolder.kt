/*
 * Builds the ApiService through NetworkFactory on the first read of api, then returns that same
 * instance.
 */
package com.lorrenia.quasato.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object ApiServiceHolder {

    private val apiLazy = lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }

    val api: ApiService by apiLazy
}
