package com.lorrenia.quasato.user.model

/**
 * 登录事件
 */
data class LoginEvent(val userID: String)
