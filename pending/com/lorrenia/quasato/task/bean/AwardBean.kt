package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

/**
 * One award of a task or milestone: its icon path (under the list's base url) and how many.
 */
class AwardBean {
    @SerializedName("icon") var icon: String? = null
    @SerializedName("num") var num: Int? = null
}
