package com.lorrenia.quasato.user.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.RegisterModel
import io.reactivex.Observable

/**
 * Implements the login/register presenter mostly by delegating network calls to UserHelper. It
 * adds a mode-to-name mapping, a success check that passes the view's login type to UserManager,
 * and the terms text. buildTermsText formats one string containing both link labels, then wraps
 * each label in a span that forwards its click to the same TermsClickListener.
 */
class LoginRegisterPresenter : LoginContract2.LoginPresenter() {
    override fun loginWithResponse(loginModel: LoginModel): Observable<LoginRespResult> {
        return UserHelper.requestLogin(loginModel)
    }

    override fun login(loginModel: LoginModel): Observable<LoginResultModel> {
        return UserHelper.login2(loginModel)
    }

    override fun register(registerModel: RegisterModel): Observable<LoginResultModel> {
        return UserHelper.register2(registerModel)
    }

    /**
     * Most modes gain a suffix ("facebook" gives "facebook_register"), "phone" becomes
     * "facebook_phone_register", line, both otp modes and phone_password pass through unchanged,
     * and any other value yields null.
     */
    override fun getRegisterType(registerModel: RegisterModel): String? {
        return when (registerModel.mode) {
            "facebook" -> {
                "facebook_register"
            }
            "phone" -> {
                "facebook_phone_register"
            }
            "google" -> {
                "google_register"
            }
            "line" -> {
                "line"
            }
            "otp_message" -> {
                "otp_message"
            }
            "otp_email" -> {
                "otp_email"
            }
            "email" -> {
                "email_register"
            }
            "phone_password" -> {
                "phone_password"
            }
            else -> null
        }
    }

    override fun isLoginSuccessful(model: LoginResultModel): Boolean {
        // When no view is attached, the login type falls back to 0.
        return UserManager.processLoginResult(model, view?.getLoginType() ?: 0)
    }

    override fun buildTermsText(listener: TermsClickListener): CharSequence {
        val termsOfService = ResourceUtils.getString(R.string.terms_of_service)
        val privacyPolicy = ResourceUtils.getString(R.string.privacy_policy)
        // The inner call spans the terms label in the formatted text, and the outer call then
        // spans the privacy label in that result, so both spans end up on one CharSequence.
        return StringUtils.applyClickableSpan(
            StringUtils.applyClickableSpan(
                ResourceUtils.getFormattedString(R.string.signup_loading_page_new, termsOfService, privacyPolicy),
                termsOfService, 1,
                TermsOfServiceSpan(listener)
            ),
            privacyPolicy, 1,
            PrivacyPolicySpan(listener)
        )
    }

    override fun getViewClass(): Class<*> = LoginContract2.LoginView::class.java

    interface TermsClickListener {
        /**
         * 点击了 **服务条款**
         */
        fun onTermsOfServiceClick()

        /**
         * 点击了 **隐私政策**
         */
        fun onPrivacyPolicyClick()
    }

    /**
     * 服务条款 Span.
     */
    class TermsOfServiceSpan(private val listener: TermsClickListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onTermsOfServiceClick()
        }

        /**
         * super is not called, so ClickableSpan's default link colour is not applied; only
         * anti-aliasing and underline are set.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }
    }

    /**
     * 隐私政策 Span.
     */
    class PrivacyPolicySpan(private val listener: TermsClickListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onPrivacyPolicyClick()
        }

        /**
         * The drawing matches TermsOfServiceSpan, so both links look alike.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }

    }
}
