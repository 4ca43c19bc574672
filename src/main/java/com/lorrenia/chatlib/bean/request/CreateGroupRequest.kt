package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** Creates a group chat of the members; name, image and description may be left empty. */
data class CreateGroupRequest(
        @SerializedName("group_name") val groupName: String?,
        @SerializedName("user_ids") val userIds: List<String>?,
        @SerializedName("image") val image: String?,
        @SerializedName("description") val description: String?)
