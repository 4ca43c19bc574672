package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.SongBean

/**
 * The songs of one song category.
 */
class CategorySongListBean {
    @SerializedName("songs")
    var songs: List<SongBean>? = null
}
