/*
 * Requests a verification code for a phone number on behalf of a VerifyCodeView2. It follows the
 * same flow as LoginPresenterImpl.sendCode: loading is shown first, the API call passes through
 * RxCache's write-through transformer, success is reported as onCodeSent and errors become toasts.
 */
package com.lorrenia.quasato.user.login.phone.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.phone.contract.VerifyCodePresenter
import com.lorrenia.quasato.user.network.ApiHolder
import com.lorrenia.quasato.user.state.UserGuideStateManager

class SendCodePresenter : VerifyCodePresenter() {
    override fun sendCode(phoneNumber: String) {
        view?.showLoading()
        val callback = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
                view?.hideLoading()
            }

            override fun onSuccess(model: EmptyResponse) {
                view?.onCodeSent()
            }

            // This signature takes a nullable message, so both null and empty fall back to the
            // unknown-error string.
            override fun showError(code: Int, message: String?) {
                if (message.isNullOrEmpty()) {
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
        // The disposable is read after subscribing and kept by UserGuideStateManager.
        UserGuideStateManager.addDisposable(callback.disposable)
    }
}
