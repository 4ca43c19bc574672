/*
 * Declares the registration contract. Its Presenter, bound to the View type, turns an email,
 * emailed token and password into an Observable login result, as EmailRegisterPresenter does.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.LoginResultModel
import io.reactivex.Observable

abstract class LoginContract {

    interface View : Viewer

    abstract class Presenter : BasePresenter<View>() {

        abstract fun register(email: String, emailToken: String, password: String) : Observable<LoginResultModel>

    }
}
