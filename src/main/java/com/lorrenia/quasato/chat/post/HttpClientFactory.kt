/*
 * Hands out the API client held by the application component, under the HttpClient alias.
 */
package com.lorrenia.quasato.chat.post

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient

object HttpClientFactory {

    fun createHttpClient(): HttpClient {
        return QuasaToApplication.getAppComponent().apiService

    }
}
