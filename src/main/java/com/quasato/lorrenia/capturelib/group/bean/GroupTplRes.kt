/*
 * A Gson-mapped response listing group templates read from the JSON "items" array.
 */
package com.quasato.lorrenia.capturelib.group.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean

data class GroupTplRes constructor(
    @SerializedName("items") val groupTemplates: List<GroupTplBean>
)
