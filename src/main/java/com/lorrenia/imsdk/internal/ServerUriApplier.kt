/*
 * Client action that stores the captured server URI in the client's userId field.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient

internal class ServerUriApplier(private val serverURI: String) : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        it.userId = serverURI
    }
}
