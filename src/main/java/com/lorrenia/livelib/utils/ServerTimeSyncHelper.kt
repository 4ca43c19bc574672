/*
 * Requests the current server time from RoomTaskHolder's gateway client and passes a non-zero
 * reply to ServerClock; with no client it returns at once, and errors are ignored.
 */
@file:JvmName("ServerTimeSyncHelper")

package com.lorrenia.livelib.utils

import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.quasato.online.smgateway.ServerClock
import com.lorrenia.quasato.online.smgateway.bean.response.SyncServerTimeRes
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler

fun syncServerTime() {
    val smGatewayClient = RoomTaskHolder.getTaskConfig() ?: return
    smGatewayClient.getServerTime(object : ResponseHandler<SyncServerTimeRes>() {
        override fun onResponse(result: SyncServerTimeRes) {
            // A zero value is skipped, so ServerClock is never synced to time zero.
            if (0L != result.currentTimeMillis) {
                ServerClock.syncServerTime(result.currentTimeMillis)
            }
        }

        override fun onError(code: Int, msg: String) {

        }
    })
}
