package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

/**
 * One award of a task's awards: its icon path (relative to the awards' base URL) and count.
 */
class AwardBean {
    @SerializedName("icon") var icon: String? = null
    @SerializedName("num") var num: Int? = null
}
