/*
 * JvmField turns id, room and type into public Java fields with no getters, and room may be null.
 */
package com.lorrenia.ktvlib.event

import com.lorrenia.quasato.ktv.bean.RoomBean

data class RoomInfoChangedEvent(@JvmField val id: Long, @JvmField val room: RoomBean?, @JvmField val type: Int) {
    /**
     * An empty companion lets extensions be called on the class name itself.
     */
    companion object
}
