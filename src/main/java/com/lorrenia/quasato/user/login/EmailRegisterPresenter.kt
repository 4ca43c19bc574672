/*
 * Builds an email-mode registration request from the address, emailed token and password, and
 * hands it to UserHelper.register2. The Observable that comes back goes through
 * applyNetworkSchedulers before the caller subscribes.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.utils.cache.RxCache.applyNetworkSchedulers
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import io.reactivex.Observable

class EmailRegisterPresenter : LoginContract.Presenter() {
    override fun getViewClass(): Class<*> {
        return LoginContract.View::class.java
    }

    override fun register(email: String, emailToken: String, password: String): Observable<LoginResultModel> {
        // The mode is fixed to "email" here, and the emailToken argument lands in the model's
        // token field.
        return UserHelper.register2(RegisterModel().apply {
            this.emailAddress = email
            this.password = password
            this.token = emailToken
            this.mode = "email"
        }).compose(applyNetworkSchedulers())
    }

}
