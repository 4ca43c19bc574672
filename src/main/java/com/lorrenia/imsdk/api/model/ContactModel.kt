/*
 * Gson fills id, title and avatar from either user-shaped or group-shaped JSON, since each field
 * also accepts the listed alternate keys.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

class ContactModel(
    @SerializedName(alternate = ["user_id", "group_id"], value = "id")
    val id: Long,
    @SerializedName(alternate = ["stage_name", "group_name"], value = "title")
    val title: String?,
    @SerializedName(alternate = ["profile_image", "image"], value = "avatar")
    val avatar: String?
)
