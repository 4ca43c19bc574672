/*
 * Gson model of a user's level progress; when a key is missing, both experience values stay 0 and
 * the description stays null.
 */
package com.lorrenia.quasato.user.level

import com.google.gson.annotations.SerializedName

/**
 * User Level Info
 */
class LevelInfo {

    @SerializedName("exp")
    var exp: Long = 0L
        private set

    @SerializedName("next_exp")
    var nextExp: Long = 0L
        private set


    @SerializedName("description")
    var description: String? = null
        private set
}
