package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/**
 * The room's song list as it is kept in the data cache: each song with its downloaded files.
 */
data class RoomSongListBean(
    @SerializedName("song_list")
    var songList: List<RoomSongBean>? = null
)
