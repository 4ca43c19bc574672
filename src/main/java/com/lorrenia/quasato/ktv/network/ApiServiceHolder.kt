/*
 * Lazily builds a single ApiService through NetworkFactory on first api4 access, then reuses it.
 */
package com.lorrenia.quasato.ktv.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object ApiServiceHolder {

    val api4: ApiService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }
}
