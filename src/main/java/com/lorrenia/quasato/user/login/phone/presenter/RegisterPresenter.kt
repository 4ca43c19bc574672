/*
 * Completes phone sign-in for a RegisterView in one of two ways: binding a password to a login
 * response, or registering with a token. Both show loading, subscribe an ApiObserver to a
 * UserHelper call, hide loading in onFinish, forward success to the view and toast errors.
 */
package com.lorrenia.quasato.user.login.phone.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.login.phone.contract.LoginResultPresenter
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel

class RegisterPresenter : LoginResultPresenter() {
    /**
     * Loading is shown before the bindPassword2 stream is subscribed, and no disposable is
     * registered for this request.
     */
    override fun onLoginResult(result: LoginRespResult, password: String) {
        val callback = object : ApiObserver<LoginResultModel>() {
            override fun onFinish() {
                view?.hideLoading()
            }

            override fun onSuccess(model: LoginResultModel) {
                view?.onLoginSuccess(model)
            }

            override fun showError(code: Int, message: String?) {
                if (message.isNullOrEmpty()) {
                    ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                } else {
                    ToastUtils.show(message)
                }
            }

            // Uses the resource-id overload for the network-error toast.
            override fun onDestroy2() {
                ToastUtils.showToast(R.string.network_error)
            }
        }

        view?.showLoading()

        UserHelper.bindPassword2(result, password).subscribe(callback)
    }

    /**
     * A null token makes the whole method a no-op: no loading and no request.
     */
    override fun onRegisterResult(token: String?, password: String) {
        token?.let { regToken ->
            val callback = object : ApiObserver<LoginResultModel>() {
                override fun onFinish() {
                    view?.hideLoading()
                }

                override fun onSuccess(model: LoginResultModel) {
                    // Passes back the non-null regToken and the same password alongside the
                    // result.
                    view?.onRegisterSuccess(model, regToken, password)
                }

                override fun showError(code: Int, message: String?) {
                    if (message.isNullOrEmpty()) {
                        ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                    } else {
                        ToastUtils.show(message)
                    }
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error)
                }
            }

            view?.showLoading()

            // The password goes into authServiceCode, the token into token, and the mode is always
            // set to otp_email.
            val data = RegisterModel()
            data.authServiceCode = password
            data.token = regToken
            data.mode = "otp_email"
            UserHelper.register2(data).subscribe(callback)
        }
    }
}
