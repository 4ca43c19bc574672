package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * 查看用户是否被拉黑实体
 */
class BlockedStatus(@JvmField @SerializedName("is_block") val isBlock:Boolean? = false)
