/*
 * Gson model pairing a MentionType with an optional list of user ids from user_ids.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

class MentionModel(
    @JvmField
    @SerializedName(value = "type")
    val type: MentionType,
    @JvmField
    @SerializedName(value = "user_ids")
    val ids: List<Long>?
)
