/*
 * Callbacks for the publishing side: `startLiveStream` passes one to the publisher's `init`, and
 * `setRoomLiveStreamListener` installs one through `setPublishListener`.
 */
package com.lorrenia.livelib.room.sdk

interface RoomLiveStreamListener {

    fun onStreamInfo(id: Long, name: String, isError: Boolean, code: Int)
    fun onFlag(isConnected: Boolean)
    fun onRoomChange(config: StreamConfig)
    fun onSourceChange(config: StreamConfig)
    fun onMuted(isMuted: Boolean)
    fun onCount(count: Int)
    fun onProgress(time: Int)
    fun onUrlReady(url: String, code: String, connectionId: String, bHost: Boolean)
    fun onStarted()
    fun onQuit()
    fun onDestroy()
}
