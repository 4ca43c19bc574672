/*
 * Lets Gson read a server list key into a container kind by the SerializedName strings, not by the
 * constant names.
 */
package com.lorrenia.quasato.general.bean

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
    /**
     * The key "collab_list" maps to RECORD, and "library_tab_list" maps to POSTS, so the names do
     * not echo the keys.
     */
    @SerializedName("collab_list")
    RECORD,
    @SerializedName("library_tab_list")
    POSTS,
    @SerializedName("bgm_list")
    BGM,
}
