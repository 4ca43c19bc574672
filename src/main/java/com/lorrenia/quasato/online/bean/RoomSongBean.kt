/*
 * Pairs a song with optional file info from GetUserSongResponse and a validity flag that defaults
 * to false.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.quasato.general.bean.SongList

data class RoomSongBean(
    @SerializedName("song")
    var song: SongList.Song,
    @SerializedName("song_file_info")
    var songFileInfo: GetUserSongResponse? = null,
    @SerializedName("validity_success")
    var validitySuccess: Boolean = false
)
