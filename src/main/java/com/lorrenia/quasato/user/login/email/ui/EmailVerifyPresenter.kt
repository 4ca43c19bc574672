/*
 * Polls the server until an email address is reported verified, and lets the user resend the
 * verification email, reporting to an EmailVerifyView. Polling ticks at once and then every five
 * seconds, and VerifyStatusMapper turns each tick into a fresh verification check. The first
 * verified result calls onVerified and disposes the subscription to stop further ticks. A resend
 * shows a success toast or the error message and then reaches onSendFinished through onFinish.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.login.email.model.EmailVerifyResult
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class EmailVerifyPresenter : BasePresenter<EmailVerifyView>() {
    override fun getViewClass(): Class<EmailVerifyView> = EmailVerifyView::class.java
    /**
     * 开始轮询邮箱验证状态
     */
    fun startVerifyPolling(email: String) {
        val observer = object : ApiObserver<EmailVerifyResult>() {
            override fun onSuccess(result: EmailVerifyResult) {
                if (result.verified) {
                    view?.onVerified()
                    // Disposing here ends the interval, so no more checks are sent once the email
                    // is verified.
                    disposable.dispose()
                }
            }

            override fun onFinish() {

            }

            override fun showError(code: Int, message: String) {

            }

            override fun onDestroy2() {

            }
        }
        // With flatMap, each tick starts its check without waiting for earlier checks to finish.
        Observable.interval(0, 5, TimeUnit.SECONDS).flatMap(VerifyStatusMapper(email)).subscribe(observer)
        addDisposable(observer.disposable)
    }

    fun sendVerifyEmail(email: String?) {
        // A null email returns without sending anything and without calling onSendFinished.
        if (email == null) {
            return
        }
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(result: EmptyResponse) {
                ToastUtils.show(R.string.Send_a_success)
            }

            override fun onFinish() {
                view?.onSendFinished()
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
