/*
 * Gson model of one level entry: three nullable strings that outside code can read but only Gson
 * fills, by reflection.
 */
package com.lorrenia.quasato.user.level

import com.google.gson.annotations.SerializedName

class LevelDetail {
    @SerializedName("descriptions")
    var descriptions: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("image")
    var image: String? = null
        private set
}
