/*
 * Gson-mapped lyric state notice whose property names differ from the JSON keys.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

/**
 * For example, song_state fills type, media_ts fills mediaPts and song_timestamp fills progress,
 * while the defaults apply to direct constructor calls.
 */
data class LiveLyricNotifyBean(
        @SerializedName("song_state")
        var type: Int,
        @SerializedName("uid")
        var uid: String?,
        @SerializedName("time")
        var time: Long = 0L,
        @SerializedName("media_ts")
        var mediaPts: Long? = 0L,
        @SerializedName("song_id")
        var songId: String?,
        @SerializedName("song_timestamp")
        val progress: Long = 0L,
        @SerializedName("live_id")
        var liveId: Long? = 0L,
        @SerializedName("lyric_open")
        var lyricOpen: Int = 0
)
