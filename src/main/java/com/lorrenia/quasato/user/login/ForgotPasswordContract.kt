/*
 * Binds the forgot-password view to its presenter: the presenter runs a reset request or an email
 * login and reports back through showLoading and onLoginResult, which also receives the typed
 * password.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.LoginResultModel

abstract class ForgotPasswordContract {
    interface ForgotPasswordView : Viewer {
        fun showLoading(show: Boolean)
        fun onLoginResult(isSuccess: Boolean, loginResult: LoginResultModel, password: String)
    }

    abstract class ForgotPasswordPresenter : BasePresenter<ForgotPasswordView>() {
        abstract fun requestPasswordReset(email: String?)
        abstract fun loginWithEmail(email: String?, password: String?)
    }
}
