package com.lorrenia.quasato.user.model

/**
 * 登录取消
 */
class LoginCancelEvent {

}
