/*
 * Callbacks EmailLoginPresenter uses for a saved-account login: loading state, success with
 * credentials, or a changed password.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.LoginResultModel

interface SelectOldEmailView : Viewer {

    fun showLoading()
    fun onLoginSuccess(model: LoginResultModel, email: String, password: String)
    fun onPasswordChanged(email: String)
    fun hideLoading()
}
