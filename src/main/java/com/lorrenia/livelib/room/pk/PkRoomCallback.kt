/*
 * Room-level PK callbacks: match found, start and end each report room id, round id and duration,
 * while an error reports only the room id.
 */
package com.lorrenia.livelib.room.pk

import com.lorrenia.livelib.room.sdk.PublishListener

/**
 * 提供pk事件回调的接口
 */
interface PkRoomCallback: PkStatusListener {
    val sdk: PublishListener?

    fun onMatchFound(pkRoomId: String?, pkRoundId: Long, pkDuration: Long)
    fun onPkStarted(pkRoomId: String?, pkRoundId: Long, pkDuration: Long)
    fun onPkError(pkRoomId: String?)
    fun onPkEnded(pkRoomId: String?, pkRoundId: Long, pkDuration: Long)
}
