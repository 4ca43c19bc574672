/*
 * Logs in with an email and password on behalf of a SelectOldEmailView, building a LoginModel of
 * type "email" and passing the result back with the credentials used. Loading is shown before the
 * request and hidden in onFinish. Error code 202003 goes to onPasswordChanged so the view can ask
 * for the new password, while other errors show the server message or a generic text.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel

class EmailLoginPresenter : BasePresenter<SelectOldEmailView>() {
    override fun getViewClass(): Class<SelectOldEmailView> = SelectOldEmailView::class.java

    fun login(email: String, password: String) {
        val model = LoginModel("email", email, password, null, null)
        view?.showLoading()
        UserHelper.login2(model).subscribe(object : ApiObserver<LoginResultModel>() {
            override fun onSuccess(result: LoginResultModel) {
                // The email and password go back with the result so the view can return them to
                // its caller.
                view?.onLoginSuccess(result, email, password)
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun showError(code: Int, message: String?) {
                if (code == 202003) {
                    view?.onPasswordChanged(email)
                } else {
                    // The message is nullable here, so a null message also falls back to the
                    // unknown-error string.
                    if (message.isNullOrEmpty()) {
                        ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
                    } else {
                        ToastUtils.show(message)
                    }
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.network_error)
            }
        })
    }
}
