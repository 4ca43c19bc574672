/*
 * Checks whether an email is already registered and, if not, requests a verification code for it,
 * reporting each outcome to an EmailCheckView. checkEmailStatus shows loading and subscribes to
 * the registration check: a registered email goes to onEmailRegistered, and any other result
 * chains into requestVerifyCode, which keeps the loading indicator open until that second request
 * ends. Both subscriptions are handed to addDisposable. Error code 202020 is mapped to
 * onEmailUnavailable; other errors show the server message or a generic unknown-error text.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.login.email.model.EmailStatusResult

class EmailCheckPresenter : BasePresenter<EmailCheckView>() {
    companion object {}

    override fun getViewClass(): Class<EmailCheckView> = EmailCheckView::class.java

    fun checkEmailStatus(email: String) {
        view?.showLoading()
        val observer = object : ApiObserver<EmailStatusResult>() {
            override fun onSuccess(result: EmailStatusResult) {
                if (result.register) {
                    view?.onEmailRegistered(email)
                    view?.hideLoading()
                } else {
                    requestVerifyCode(email)
                }
            }

            override fun onFinish() {
                // Loading stays visible after a success because the unregistered branch passes it
                // on to requestVerifyCode, whose onFinish hides it; the registered branch hides it
                // itself.
                if (!isSuccess) {
                    view?.hideLoading()
                }
            }

            override fun showError(code: Int, message: String) {
                // 202020 is the only code that also notifies the view: it toasts the server
                // message and calls onEmailUnavailable, while any other code only shows a toast.
                if (code == 202020) {
                    ToastUtils.show(message)
                    view?.onEmailUnavailable()
                } else {
                    // An empty message falls back to the localized unknown-error string.
                    if (message.isEmpty()) {
                        ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
                    } else {
                        ToastUtils.show(message)
                    }
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.network_error)
            }
        }
        UserHelper.checkEmailRegistered(email).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Runs only from the unregistered branch of checkEmailStatus, so the loading shown there is
     * still up, and this onFinish is what closes it.
     */
    private fun requestVerifyCode(email: String) {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse) {
                view?.onCodeSent(email)
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, message: String) {
                if (message.isEmpty()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
                } else {
                    ToastUtils.show(message)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.network_error)

            }
        }
        UserHelper.sendEmail2(email).subscribe(observer)
        addDisposable(observer.disposable)
    }
}
