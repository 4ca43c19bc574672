/*
 * Abstract presenter bound to RoomView that refreshes room status and reports whether the room is
 * active and how long it has run.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class RoomStatusPresenter : BasePresenter<RoomView>() {
    override fun getViewClass(): Class<RoomView> {
        return RoomView::class.java
    }

    abstract fun refreshRoomStatus()

    abstract fun isRoomActive(): Boolean

    abstract fun getRoomDuration(): Long
}
