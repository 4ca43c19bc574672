/*
 * Gson model of a gift challenge setup: a config block of numeric flags and limits, plus a list of
 * rule strings.
 */
package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

class GiftChallengeConfigBean {

    @SerializedName("config")
    var config: ConfigItem? = null

    @SerializedName("rule")
    var rules: List<String>? = null

    class ConfigItem {

        @SerializedName("is_open")
        var openType: Int = 0

        @SerializedName("is_repeat")
        var repaetType: Int = 0

        @SerializedName("challenge_time")
        var challengeTime: Long = 0

        @SerializedName("challenge_score")
        var challengeScore: Int = 0

        @SerializedName("fail_type")
        var failType: Int = 0

        @SerializedName("room_id")
        var roomId: Long = 0

        /**
         * Each of these checks is true only when its field is exactly 1; 0, a missing key or any
         * other value counts as off.
         */
        fun isOpenChallenge(): Boolean = openType == 1

        fun isOpenRepeat(): Boolean = repaetType == 1

        fun isOpenAutoLeave(): Boolean = failType == 1
    }
}
