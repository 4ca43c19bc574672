/*
 * Defines the email-verification MVP contract: a presenter bound to the View type that can request
 * a verification code for an address and then check a code against it, yielding a
 * LoginResultModel.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.user.model.LoginResultModel
import io.reactivex.Observable

class EmailVerifyContract {

    interface View : Viewer

    abstract class Presenter : BasePresenter<View>() {

        abstract fun sendVerificationCode(email: String?): Observable<EmptyResponse>

        abstract fun verifyEmail(email: String?, code: String?): Observable<LoginResultModel>
    }
}
