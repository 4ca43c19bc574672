package com.lorrenia.quasato.profile.bean

import com.lorrenia.quasato.user.model.UserModel

/**
 * 屏蔽用户列表数据
 */
data class BlockedUserResponseBean(
    val hasNextPage: Boolean?,
    val userList: List<UserModel>?
)
