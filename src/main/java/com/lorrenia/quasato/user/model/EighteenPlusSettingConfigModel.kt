/*
 * Gson-mapped pair of a type number and a switch-visibility flag, both required.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class EighteenPlusSettingConfigModel(@JvmField @SerializedName("nv_type") var nvType:Int, @JvmField @SerializedName("nv_switch_visible") var isNvSwitchVisible:Boolean)
