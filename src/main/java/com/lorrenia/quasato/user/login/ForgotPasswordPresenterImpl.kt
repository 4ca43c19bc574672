/*
 * Runs the forgot-password screen's two network actions, a reset-email request and an email login,
 * each guarded against empty input. Each one turns the view's loading indicator on before
 * subscribing and off in the observer's onFinish. It then shows a toast chosen by success or by
 * server error code and logs an event under "login_page_mail_forgotpassword" with a "success" or
 * "failed: <code>" result. The view is read through a nullable reference, so a detached view loses
 * only the UI callbacks, while toasts and logging still happen.
 */
package com.lorrenia.quasato.user.login

import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.EmailModel
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.network.ApiHolder

class ForgotPasswordPresenterImpl : ForgotPasswordContract.ForgotPasswordPresenter() {
    override fun getViewClass(): Class<*> = ForgotPasswordContract.ForgotPasswordView::class.java
    override fun requestPasswordReset(email: String?) {
        // A null or empty email returns before loading is shown, so the view gets no callback at
        // all.
        if (TextUtils.isEmpty(email)) {
            return
        }
        view?.showLoading(true)
        // The !! cannot throw because isEmpty has already rejected null.
        ApiHolder.API.forgetPassword(EmailModel(email!!)).compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(f: EmptyResponse) {
                    handleResendResult(f)
                }

                private fun handleResendResult(f: EmptyResponse) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.Send_a_success))
                    EventLogger.getInstance().logEvent(
                        "login_page_mail_forgotpassword", "request",
                        "resend", null,
                        CollectionUtils2.newMapOf("result", "success")
                    )
                }

                // This is the only place that clears the loading flag set before the request.
                override fun onFinish() {
                    view?.showLoading(false)
                }

                // The server message always wins, and a local fallback is picked only when it is
                // null. For example, code 102031 with a null message shows the invalid-email text
                // and logs "failed: 102031".
                override fun showError(code: Int, message: String?) {
                    when (code) {
                        103001 -> ToastUtils.showToast(message
                            ?: ResourceUtils.getFormattedString(
                                R.string.user_email_need_register,
                                ResourceUtils.getString(R.string.Sign_Up)
                            ))
                        102031 -> ToastUtils.showToast(message
                            ?: ResourceUtils.getString(R.string.Please_enter_a_valid_email_address))
                        else -> ToastUtils.showToast(message
                            ?: ResourceUtils.getString(R.string.tip_unknown_error))
                    }
                    EventLogger.getInstance().logEvent(
                        "login_page_mail_forgotpassword", "request",
                        "resend", null,
                        CollectionUtils2.newMapOf("result", String.format("failed: %s", code.toString()))
                    )
                }

                // This shows only the generic network-error toast and logs no event.
                override fun onDestroy2() {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
                }
            })
    }

    override fun loginWithEmail(email: String?, password: String?) {
        // Both fields must be non-empty, and isNullOrEmpty also smart-casts them to String, so
        // password reaches onLoginResult without !!.
        if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
            return
        }

        view?.showLoading(true)
        val loginModel = LoginModel("email", email, password, null, null)
        // Unlike EmailLoginPresenter.verifyEmail, this login stream also goes through the
        // write-through cache transformer.
        UserHelper.login2(loginModel).compose(RxCache.getWriteThroughTransformer()).subscribe(object : ApiObserver<LoginResultModel>() {
            override fun onSuccess(o: LoginResultModel) {
                handleLoginResult(o)
            }

            private fun handleLoginResult(loginResult: LoginResultModel) {
                // Success is always reported with true and the typed password, while failures
                // never call onLoginResult and only show toasts.
                view?.onLoginResult(true, loginResult, password)
                EventLogger.getInstance().logEvent(
                    "login_page_mail_forgotpassword", "login",
                    "email", null,
                    CollectionUtils2.newMapOf("result", "success")
                )
            }

            override fun onFinish() {
                view?.showLoading(false)
            }

            // Login codes map differently from the reset path: 202003 falls back to the
            // wrong-credentials text and 202001 to the need-register text, while 102031 shares the
            // invalid-email fallback.
            override fun showError(code: Int, message: String?) {
                when (code) {
                    202003 -> ToastUtils.showToast(message
                            ?: ResourceUtils.getString(R.string.Username_or_password_is_not_correct))
                    202001 -> ToastUtils.showToast(message
                            ?: ResourceUtils.getFormattedString(
                                    R.string.user_email_need_register,
                                    ResourceUtils.getString(R.string.Sign_Up)
                            ))
                    102031 -> ToastUtils.showToast(message
                            ?: ResourceUtils.getString(R.string.Please_enter_a_valid_email_address))
                    else -> ToastUtils.showToast(message
                            ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }
                EventLogger.getInstance().logEvent(
                    "login_page_mail_forgotpassword", "login",
                    "email", null,
                    CollectionUtils2.newMapOf("result", String.format("failed: %s", code.toString()))
                )
            }

            // Like the reset path, this shows only the network-error toast and logs nothing.
            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }
        })
    }

}
