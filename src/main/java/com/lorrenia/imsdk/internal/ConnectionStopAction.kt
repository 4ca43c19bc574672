/*
 * Client action that calls the given client's disconnect method and nothing else.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient

internal object ConnectionStopAction : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        it.disconnect()
    }
}
