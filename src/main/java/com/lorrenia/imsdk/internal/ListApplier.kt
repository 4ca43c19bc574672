/*
 * Client action that passes the captured list of missives to the client's sendMessages.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient
import com.lorrenia.imsdk.entity.MissiveEntity

internal class ListApplier(private val list: List<MissiveEntity>) : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        it.sendMessages(list)
    }
}
