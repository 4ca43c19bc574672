/*
 * Exposes one shared ApiService, built by ApiServiceInitializer on first access.
 */
package com.lorrenia.quasato.user.network

/**
 * Api Module
 */
object ApiHolder {

    val API: ApiService by lazy {
        ApiServiceInitializer()
    }

}
