package com.lorrenia.quasato.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import io.reactivex.Observable

/**
 * Contract for the combined login/register screen.
 */
class LoginContract2 {

    interface LoginView : Viewer {
        /**
         * 获取需要登录到的平台类型.
         */
        fun getLoginType(): Int

        fun onLoginCleanup()
    }

    /**
     * Presenter methods return streams unsubscribed, except isLoginSuccessful and the text
     * builders, which run at once.
     */
    abstract class LoginPresenter : BasePresenter<LoginView>() {
        abstract fun loginWithResponse(loginModel: LoginModel): Observable<LoginRespResult>
        abstract fun login(loginModel: LoginModel): Observable<LoginResultModel>
        abstract fun register(registerModel: RegisterModel): Observable<LoginResultModel>
        /**
         * Returns null for modes without a known label.
         */
        abstract fun getRegisterType(registerModel: RegisterModel): String?
        abstract fun isLoginSuccessful(model: LoginResultModel): Boolean
        abstract fun buildTermsText(listener: LoginRegisterPresenter.TermsClickListener): CharSequence
    }

}
