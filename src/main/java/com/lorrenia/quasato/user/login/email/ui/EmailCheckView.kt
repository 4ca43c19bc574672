/*
 * Callbacks through which EmailCheckPresenter reports loading state and the outcome of an email
 * registration check.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.framework.base.mvp.Viewer

interface EmailCheckView : Viewer {
    fun showLoading()
    /**
     * 当邮箱已经注册
     */
    fun onEmailRegistered(email: String)

    fun onEmailUnavailable()
    /**
     * 验证码已经发送
     */
    fun onCodeSent(email: String)

    fun hideLoading()
}
