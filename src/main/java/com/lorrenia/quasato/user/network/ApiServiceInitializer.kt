/*
 * Acts as a no-argument function that builds ApiService through the framework NetworkFactory bound
 * to App.INSTANCE. ApiHolder hands it to lazy, which caches the result.
 */
package com.lorrenia.quasato.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

internal object ApiServiceInitializer : () -> ApiService {
    override fun invoke(): ApiService {
        return create()
    }

    private fun create(): ApiService {
        return NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }
}
