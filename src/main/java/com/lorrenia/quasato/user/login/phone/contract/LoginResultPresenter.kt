/*
 * Abstract presenter bound to RegisterView. It declares handlers that take a login response or a
 * registration token, each with a password; getViewClass reports RegisterView.
 */
package com.lorrenia.quasato.user.login.phone.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.user.model.LoginRespResult

abstract class LoginResultPresenter : BasePresenter<RegisterView>() {

    override fun getViewClass(): Class<*> {
        return RegisterView::class.java
    }

    abstract fun onLoginResult(result: LoginRespResult, password: String)
    abstract fun onRegisterResult(token: String?, password: String)
}
