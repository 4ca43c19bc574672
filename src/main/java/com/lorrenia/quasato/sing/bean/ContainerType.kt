/*
 * Maps each container_type string in the JSON to a constant through Gson's SerializedName. The
 * names differ in places: collab_list gives RECORD and library_tab_list gives POSTS. Gson decodes
 * an unknown string to null.
 */
package com.lorrenia.quasato.sing.bean

import com.google.gson.annotations.SerializedName

enum class ContainerType {
    @SerializedName("live_ktv_list")
    LIVE_KTV,

    @SerializedName("banner_list")
    BANNER,

    @SerializedName("label_list")
    LABEL,

    @SerializedName("tab_list")
    TAB,

    @SerializedName("song_list")
    SONG,

    @SerializedName("collab_list")
    RECORD,

    @SerializedName("library_tab_list")
    POSTS,

    @SerializedName("card_list")
    CARDS,

    @SerializedName("label_card_list")
    LABEL_CARDS,

    @SerializedName("artist_list")
    ARTISTS,

    @SerializedName("category_list")
    CATEGORIES
}
