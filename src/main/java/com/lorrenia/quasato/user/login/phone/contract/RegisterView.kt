/*
 * Screen callbacks for registration: loading toggles, login success, and registration success
 * carrying the result with the token and password used.
 */
package com.lorrenia.quasato.user.login.phone.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.LoginResultModel

interface RegisterView : Viewer {
    fun showLoading()
    fun hideLoading()
    fun onLoginSuccess(model: LoginResultModel)
    fun onRegisterSuccess(model: LoginResultModel, token: String, password: String)
}
