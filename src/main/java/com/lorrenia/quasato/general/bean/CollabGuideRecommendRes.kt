/*
 * Gson fills waitJoinNum from "num" and joinAvatars from "portraits"; the field target puts each
 * annotation on the backing field where Gson reads it.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

data class CollabGuideRecommendRes(
    @field:SerializedName("num")
    @JvmField
    var waitJoinNum: Int = 0,
    //加入用户头像
    @field:SerializedName("portraits")
    @JvmField
    val joinAvatars: List<String>?
)
