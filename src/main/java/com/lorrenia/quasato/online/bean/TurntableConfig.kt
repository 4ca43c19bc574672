package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/**
 * The turntable's create settings from the server: the gold and people-number choices, their
 * defaults and the rule text shown under them.
 */
data class TurntableConfig(
        @SerializedName("gold_list")
        var goldList: List<Int>? = null,
        @SerializedName("people_num_list")
        var peopleNumList: List<Int>? = null,
        @SerializedName("default_gold")
        var defaultGold: Int = 0,
        @SerializedName("default_people_num")
        var defaultPeopleNum: Int = 0,
        @SerializedName("rule")
        var rule: String? = null
)
