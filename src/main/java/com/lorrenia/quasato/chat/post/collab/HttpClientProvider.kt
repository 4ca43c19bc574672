/*
 * Returns the application component's shared API client; the presenter calls it lazily on its
 * first request.
 */
package com.lorrenia.quasato.chat.post.collab

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient

fun createHttpClient(): HttpClient {
    val appComponent = QuasaToApplication.getAppComponent()
    val httpClient: HttpClient = appComponent.getApiService()
    return httpClient
}
