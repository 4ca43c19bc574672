/*
 * Client action that calls the given client's connect method and nothing else.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient

internal object ConnectionCloseAction : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        it.connect()
    }
}
