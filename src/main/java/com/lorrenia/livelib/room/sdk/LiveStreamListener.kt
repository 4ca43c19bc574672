/*
 * Callbacks for the viewing side: `setLiveStreamListener` assigns one to the viewer's
 * `streamListener`, and `startViewerStream` passes one to `showVideo`. Every method must be
 * implemented, since none has a default body.
 */
package com.lorrenia.livelib.room.sdk

interface LiveStreamListener {

    /**
     * The start, in-progress and end segment callbacks share one parameter list: code, error code,
     * azimuth, message and timestamp.
     */
    fun onSegmentStart(code: String, errorCode: Long, azimuth: Long, message: String, timestamp: Long)
    fun onSourceChange(config: StreamConfig)
    fun onUrl(url: String)
    fun onMute(isMuted: Boolean)
    fun onPlayChanged(isPlaying: Boolean)
    fun onChangeListener(config: StreamConfig)
    fun onSegment(code: String, errorCode: Long, azimuth: Long, message: String, timestamp: Long)
    fun onViewerInfo(id: Long?, name: String, isError: Boolean, code: Int)
    fun onFinish()
    fun onProgress(time: Int)
    fun onError(message: String)
    fun onSegmentEnd(code: String, errorCode: Long, azimuth: Long, message: String, timestamp: Long)
    fun onCount(count: Int)
}
