/*
 * Backs the email verification screen with two calls: verifyEmail builds an "email"-mode
 * LoginModel and returns UserHelper.login2's stream, and sendVerificationCode sends the email to
 * forgetPassword through the write-through cache transformer.
 */
package com.lorrenia.quasato.user.login

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.EmailModel
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

class EmailLoginPresenter : EmailVerifyContract.Presenter() {

    override fun verifyEmail(email: String?, password: String?): Observable<LoginResultModel> {
        // No check is made here that email or password is non-empty; the two trailing nulls leave
        // LoginModel's last fields unset.
        val login = LoginModel("email", email, password, null, null)
        return UserHelper.login2(login)
    }

    override fun sendVerificationCode(email: String?): Observable<EmptyResponse> {
        // A null email is sent as an empty string rather than rejected.
        val param = EmailModel(email = email ?: "")
        return ApiHolder.API.forgetPassword(param).compose(RxCache.getWriteThroughTransformer())
    }

    override fun getViewClass(): Class<*> = EmailVerifyContract.View::class.java
}
