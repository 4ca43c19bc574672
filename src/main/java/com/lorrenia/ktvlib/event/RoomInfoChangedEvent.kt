package com.lorrenia.ktvlib.event

import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * room may be null, so receivers must handle events that carry only id and type.
 */
data class RoomInfoChangedEvent(val id: Long, val room: RoomBean?, val type: Int) {
    /**
     * Empty companion, which still lets extension functions be declared on RoomInfoChangedEvent
     * itself.
     */
    companion object
}
