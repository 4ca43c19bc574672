/*
 * Screen callbacks a login presenter drives: loading toggles, a code-sent notice and the
 * successful login result.
 */
package com.lorrenia.quasato.user.login.phone.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.LoginResultModel

interface LoginView : Viewer {
    fun showLoading()
    fun hideLoading()
    fun onCodeSent()
    fun onLoginSuccess(model: LoginResultModel)
}
