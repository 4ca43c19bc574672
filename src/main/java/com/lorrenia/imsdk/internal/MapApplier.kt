/*
 * Client action that passes the captured map to the client's updateExtras.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient

internal class MapApplier(private val map: Map<String, Any>) : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        it.updateExtras(map)
    }
}
