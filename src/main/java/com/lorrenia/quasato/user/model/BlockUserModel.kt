package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * 拉黑、取消拉黑用户的实体
 */
data class BlockUserModel(@SerializedName("is_block") val isBlock:Boolean)
