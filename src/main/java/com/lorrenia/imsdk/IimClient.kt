package com.lorrenia.imsdk

import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.MissiveEntity

/**
 * A client of the IM service, told by IMStub what happens on the connection: connect() when a
 * connection starts, userId when it is up (the server URI), appId when it failed (the error
 * code), timeout when it was lost (the reason code), disconnect() when it is closed and
 * removeChannel(code) when the server sent this client away. Missives that arrive come through
 * sendMessages, server controls through sendControl, settings the stub holds through
 * updateExtras.
 */
interface IimClient {
    var appId: Int
    var timeout: Int
    var userId: String?

    fun connect()

    fun disconnect()

    fun sendMessages(list: List<MissiveEntity>)

    fun sendControl(control: ControlEntity)

    fun updateExtras(map: Map<String, Any>)

    fun removeChannel(code: Int)
}
