/*
 * A Gson-mapped wrapper holding one template, possibly null, under the "tpl" key.
 */
package com.quasato.lorrenia.capturelib.group.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean

data class GroupDownloadBean(
    @SerializedName("tpl") val tplBean: GroupTplBean?
)
