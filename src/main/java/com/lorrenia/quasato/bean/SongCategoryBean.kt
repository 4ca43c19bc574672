package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * One song category of a song-list section: its id, name and cover image.
 */
class SongCategoryBean {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("cover")
    var cover: String? = null
}
