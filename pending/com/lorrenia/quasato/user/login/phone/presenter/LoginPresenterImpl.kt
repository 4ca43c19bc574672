package com.lorrenia.quasato.user.login.phone.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.login.phone.contract.LoginPresenter
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.network.ApiHolder
import com.lorrenia.quasato.user.state.UserGuideStateManager

class LoginPresenterImpl : LoginPresenter() {

    override fun login(loginModel: LoginModel) {
        // Subscribing happens before showLoading. If the observable emits synchronously,
        // hideLoading could run first and leave the loader visible.
        UserHelper.login2(loginModel)
                .subscribe(object : ApiObserver<LoginResultModel>() {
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

                    override fun onDestroy2() {
                        ToastUtils.showToast(R.string.network_error)
                    }
                })
        view?.showLoading()
    }

    override fun sendCode(phoneNumber: String) {
        view?.showLoading()
        val callback = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
                view?.hideLoading()
            }

            override fun onSuccess(model: EmptyResponse) {
                view?.onCodeSent()
            }

            // The message here is declared non-null, unlike the other callbacks, so only the empty
            // case falls back to the generic error text.
            override fun showError(code: Int, message: String) {
                if (message.isEmpty()) {
                    ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                } else {
                    ToastUtils.show(message)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
            }
        }
        ApiHolder.API.sendVerifyCode(phoneNumber)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)

        // The disposable is tracked so that leaving the guide flow can cancel the code request.
        UserGuideStateManager.addDisposable(callback.disposable)
    }
}
