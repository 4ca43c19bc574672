/*
 * Request body that Gson serializes under short JSON names such as atype, acode and atoken. The
 * list fields are nullable arrays, and durations and level default to null so they can be left
 * unset.
 */
package com.lorrenia.quasato.growth.purse

import com.google.gson.annotations.SerializedName

class PurseTaskRequest (
        @JvmField
        @SerializedName("atype")
        var type: Int,
        @JvmField
        @SerializedName("acode")
        var code: String,
        @JvmField
        @SerializedName("atoken")
        var token: String,

        @JvmField
        @SerializedName("soft_black")
        var softBlack: Array<String>?,
        @JvmField
        @SerializedName("soft_white")
        var softWhite: Array<String>?,

        @JvmField
        @SerializedName("durations")
        var durations: Int? = null,
        @JvmField
        @SerializedName("level")
        var level: Int? = null
        )
