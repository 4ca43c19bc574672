/*
 * Callback interface for live room stream events such as timing, stream config changes, start and
 * stop, codes, room info, messages and status; implementers must define every method, since none
 * has a default body.
 */
package com.lorrenia.livelib.room.sdk

interface LiveRoomCallback {

    fun onTimeChanged(isStart: Boolean, time: Long)
    fun onInit()
    fun onChange(config: StreamConfig)
    fun onComplete()
    fun onStart()
    fun onStop()
    fun onCode(code: Int)
    fun onRoomInfo(roomId: Long?, roomName: String?, isError: Boolean, code: Int)
    fun onMessage(message: String?)
    fun onListenerSet(config: StreamConfig?)
    fun onStatus(status: Int)
    fun onToggle(value: Boolean)
    fun onResume()
}
