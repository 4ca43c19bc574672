package com.lorrenia.quasato.contentclassify.atuser.data

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.BaseUserModel

/**
 * at用户 的列表
 */
data class AtUserListModel(
    @SerializedName("callback") @JvmField var nextPageUrl: String?,
    @SerializedName("users") @JvmField var users: List<out BaseUserModel>?
)
