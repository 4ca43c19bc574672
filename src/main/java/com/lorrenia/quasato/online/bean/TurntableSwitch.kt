/*
 * Gson-mapped holder for a single boolean read from the JSON key display.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

data class TurntableSwitch(
        @SerializedName("display")
        var display:Boolean
)
