/*
 * Abstract presenter for a LoginView that declares login and code sending; getViewClass reports
 * LoginView's class.
 */
package com.lorrenia.quasato.user.login.phone.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.user.model.LoginModel

abstract class LoginPresenter : BasePresenter<LoginView>() {

    override fun getViewClass(): Class<*> {
        return LoginView::class.java
    }

    abstract fun login(loginModel: LoginModel)

    abstract fun sendCode(phoneNumber: String)
}
