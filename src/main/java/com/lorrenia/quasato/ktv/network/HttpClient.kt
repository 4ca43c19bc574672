package com.lorrenia.quasato.ktv.network

/**
 * The ktv API under the name the Kotlin presenters use; both names hand out ApiServiceHolder's
 * one service.
 */
object HttpClient {
    val api: ApiService
        get() = ApiServiceHolder.api4

    val api4: ApiService
        get() = ApiServiceHolder.api4
}
