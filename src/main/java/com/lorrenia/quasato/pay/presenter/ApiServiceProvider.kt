/*
 * Exposes a single call that returns the application component's ApiService instance.
 */
package com.lorrenia.quasato.pay.presenter

import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiService

object ApiServiceProvider {
    fun createApiService(): ApiService {
        return QuasaToApplication.getAppComponent().apiService.apiService
    }
}
