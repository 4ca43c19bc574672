/*
 * Gson maps the JSON strings "0" through "5" to these constants in declaration order, POST being
 * "0".
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

enum class CellType {
    @SerializedName("0")
    POST,
    // 合唱
    @SerializedName("1")
    COLLAB,
    // 分享
    @SerializedName("2")
    SHARED,
    // 收藏
    @SerializedName("3")
    FAVORITE,
    // 里面有一首歌
    @SerializedName("4")
    SONG,
    // 里面有一些照片
    @SerializedName("5")
    PHOTOS
}
