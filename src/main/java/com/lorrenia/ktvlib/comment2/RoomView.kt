/*
 * Minimal room view contract: display a RoomBean, or close the screen.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * 房间基础Viewer
 */
interface RoomView : Viewer {
    fun finish()
    fun showRoom(room: RoomBean)
}
