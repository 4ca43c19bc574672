/*
 * Mutable holder for one peer's stream session: who, which broadcaster, stream and call types,
 * video size, and start and end timestamps.
 */
package com.lorrenia.livelib.bean

class LiveAVPeerBean {
    var uid: String = ""
    var broadcasterId: String = ""
    var streamType: String = ""
    var callType: String = ""
    var videoSize: String = ""
    var startTimeStamp: Long = 0L
    var endTimeStamp: Long = 0L

    constructor()

    /**
     * Argument order differs from field order: the timestamps come third and fourth, and size is
     * stored in videoSize.
     */
    constructor(uid: String,
                broadcasterId: String,
                startTimeStamp: Long,
                endTimeStamp: Long,
                streamType: String,
                callType: String,
                size: String) {
        this.uid = uid
        this.broadcasterId = broadcasterId
        this.startTimeStamp = startTimeStamp
        this.endTimeStamp = endTimeStamp
        this.streamType = streamType
        this.callType = callType
        this.videoSize = size
    }

}
