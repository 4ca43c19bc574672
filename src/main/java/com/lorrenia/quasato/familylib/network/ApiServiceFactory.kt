/*
 * Turns ApiService into a working client via NetworkFactory bound to App.INSTANCE; FamilyApi calls
 * this once, lazily.
 */
package com.lorrenia.quasato.familylib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

internal object ApiServiceFactory {
    fun createApiService(): ApiService {
        return NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }
}
