/*
 * Gson model of a category entry with an id, a name, a type code and optional Artist and
 * SongCategoryBean lists.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class SingCategoriesBean {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("artists")
    var artists: List<Artist>? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("infos")
    var infos: List<SongCategoryBean>? = null


    /**
     * Compared against the companion TYPE_ constants; stays 0 when the JSON omits the key.
     */
    @SerializedName("type")
    var type: Int = 0

    companion object {
        // 1歌手  2 分类
        const val TYPE_ARTIST = 1
        const val TYPE_CATEGORY = 2
    }

}
