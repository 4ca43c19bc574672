/*
 * Holds one ApiService, created by NetworkFactory on first use and shared afterward.
 */
package com.quasato.lorrenia.capturelib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory

object CaptureApiHolder {

    val captureApi: ApiService by lazy {
        NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java)
    }
}
