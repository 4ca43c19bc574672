/*
 * Global holder for the current LiveRoomGateway; both getters return its gateway client, or null
 * while no task is set.
 */
package com.lorrenia.livelib.room.holder2

import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient

object RoomTaskHolder {
    var task: LiveRoomGateway? = null

    fun getTaskConfig(): SMGatewayClient? {
       return task?.gateway
    }

    object GatewayClientManager {
        @JvmStatic
        fun getClient(): SMGatewayClient? = getTaskConfig()
    }
}
