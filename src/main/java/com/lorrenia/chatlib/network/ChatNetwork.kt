/*
 * Holds a single ApiService for the chat library, built from the app instance through
 * ServiceFactory on first access.
 */
package com.lorrenia.chatlib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory.ServiceFactory

object ChatNetwork {
    val API : ApiService by lazy { ServiceFactory(App.INSTANCE).create(ApiService::class.java) }
}
