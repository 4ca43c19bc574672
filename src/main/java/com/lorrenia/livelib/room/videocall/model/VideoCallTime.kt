/*
 * Holds when a call started, for which uid, whether it is video, and which slot index.
 */
package com.lorrenia.livelib.room.videocall.model

data class VideoCallTime(
        var startTime: Long,//通话开始时间
        var uid: String,
        val isVideo: Boolean,
        val index: Int
)
