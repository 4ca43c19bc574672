/*
 * Shows an email-and-password sign-in screen that is prefilled with the email passed to start, and
 * enables its confirm button only once both fields hold text. Text-change listeners keep
 * emailValid and passwordValid up to date. A confirm click sends both values through the
 * presenter's verifyEmail, whose observer returns the login result to the caller and finishes. The
 * forgotten-password link calls sendVerificationCode and, on success, opens
 * ForgetPasswordActivity, whose non-zero result is passed back to this screen's caller. Both
 * observers hide the shared progress dialog in onFinish.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.view.InputEditText

/**
 * Acts as both the MVP view and the host of the presenter, and createPresenter supplies an
 * EmailLoginPresenter; the streams from its verifyEmail and sendVerificationCode are subscribed to
 * by the two observers below.
 */
class EmailLoginActivity : MvpActivity<EmailVerifyContract.Presenter, EmailVerifyContract.View>(), EmailVerifyContract.View {

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mEdtEmail: InputEditText by bindView(R.id.et_email_input)
    private val mEdtPassword: InputEditText by bindView(R.id.et_email_password)
    private val mBtwConfirm: QuasaToButton by bindView(R.id.btw_email_confirm)
    private val mTvForgetPassword: TextView by bindView(R.id.tv_email_forget_password)

    /**
     * Set only when the email field is in email mode, so that onDestroy detaches the same listener
     * instance; null means none was attached.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Built on the first show or dismiss, so a screen that never loads creates no dialog.
     */
    private val mProgress: STProgress by lazy { STProgress(this) }

    companion object {
        /**
         * The caller gets its result in onActivityResult under request code 3, and the given
         * address prefills the email field.
         */
        fun start(activity: Activity, email: String) {
            activity.startActivityForResult(
                Intent(activity, EmailLoginActivity::class.java).putExtra("email", email),
                3
            )
        }
    }

    override fun createPresenter(): EmailVerifyContract.Presenter {
        return EmailLoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)
        initViews()
        bindListeners()
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            finish()
        }

        // ORs in the underline bit so that the other paint flags of the text stay set.
        mTvForgetPassword.paint.flags = mTvForgetPassword.paint.flags or Paint.UNDERLINE_TEXT_FLAG


        mEdtEmail.setInputMode(InputEditText.InputMode.email)
        mEdtEmail.hint = getString(R.string.user_email_login_address)

        mEdtPassword.setInputMode(InputEditText.InputMode.password)
        mEdtPassword.hint = getString(R.string.user_email_login_password)

        // A missing extra becomes an empty string; when an address is present, focus moves to the
        // password field.
        val email = intent.getStringExtra("email")
        mEdtEmail.text = email ?: ""
        if (mEdtEmail.text.isNotEmpty()) {
            mEdtEmail.setFocus(false)
            mEdtPassword.setFocus(true)
        }

        mBtwConfirm.style = QuasaToButton.Style.HOLLOW
        // bindListeners runs only after initViews, so setting the prefilled text above does not
        // reach the validators and the button stays disabled until a field is edited.
        mBtwConfirm.setClickAble(false)

        // Seeds the flags from the prefilled text, so typing only a password can enable the button
        // when an email was passed in.
        emailValid = mEdtEmail.text.isNotEmpty()
        passwordValid = mEdtPassword.text.isNotEmpty()

        if (mEdtEmail.isEmailMode()) {
            // Each time the keyboard opens, the email field's dropdown list is sized from the
            // keyboard height the callback reports.
            globalLayoutListener = KeyboardUtils.helper.attachKeyboardListenerToActivity(this, object : KeyboardUtils.KeyboardHeightCallback {
                override fun onKeyboardShown(height: Int) {
                    mEdtEmail.setDropdownListHeight(height)
                }

                override fun onKeyboardHidden(height: Int) {
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= 28) {
            mEdtEmail.requestFocus()
        }
    }

    private var emailValid: Boolean = false
    private var passwordValid: Boolean = false
    private var email: String = ""
    private var password: String = ""

    /**
     * An empty email disables the button at once, while a non-empty email enables it only if
     * passwordValid is already true; for example, typing "a" with an empty password leaves the
     * button disabled.
     */
    private fun validateEmailField() {
        if (mEdtEmail.text.isEmpty()) {
            mBtwConfirm.setClickAble(false)
            emailValid = false
            mEdtEmail.warning = getString(R.string.user_warning_email_empty)
        } else {
            mEdtEmail.warning = ""

            emailValid = true
        }
        if (passwordValid && emailValid) {
            mBtwConfirm.setClickAble(true)
        }
    }

    /**
     * Mirrors validateEmailField for the password, so either field going empty disables confirm,
     * and the second of the two fields to become non-empty enables it.
     */
    private fun validatePasswordField() {
        if (mEdtPassword.text.isEmpty()) {
            mBtwConfirm.setClickAble(false)

            passwordValid = false
            mEdtPassword.warning = getString(R.string.user_warning_password_empty)
        } else {
            mEdtPassword.warning = ""

            passwordValid = true
        }
        if (passwordValid && emailValid) {
            mBtwConfirm.setClickAble(true)
        }
    }

    private fun bindListeners() {
        mEdtEmail.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                validateEmailField()
            }
        }

        mEdtPassword.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                validatePasswordField()
            }
        }
        mBtwConfirm.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // Both fields are read again at click time, so an empty field blocks the request
                // here even if the button was left enabled.
                email = mEdtEmail.text
                password = mEdtPassword.text
                if (email.isEmpty()) {
                    mEdtEmail.warning = getString(R.string.user_warning_email_empty)
                    mBtwConfirm.setClickAble(false)
                } else if (password.isEmpty()) {
                    mEdtPassword.warning = getString(R.string.user_warning_password_empty)
                    mBtwConfirm.setClickAble(false)
                } else {
                    // The dialog stays up until onFinish of loginCallback hides it.
                    setLoading(true)
                    presenter.verifyEmail(email, password).subscribe(loginCallback)
                    addDisposable(loginCallback.disposable)
                    EventLogger.getInstance().recordClick("next", null)
                }
            }
        })

        // Needs only the email; the password field is neither read nor stored here.
        mTvForgetPassword.setOnClickListener {
            email = mEdtEmail.text
            if (email.isEmpty()) {
                mEdtEmail.warning = getString(R.string.user_warning_email_empty)
            } else {
                setLoading(true)
                presenter.sendVerificationCode(email).subscribe(forgetPasswordCallback)
                addDisposable(forgetPasswordCallback.disposable)
                EventLogger.getInstance().recordClick("forgot_password", null)
            }
        }
    }

    /**
     * One observer is shared by all login attempts. It returns the email and password properties
     * rather than data from the response, so the confirm handler sets them before subscribing.
     */
    private val loginCallback = object : ApiObserver<LoginResultModel>() {
        override fun onSuccess(t: LoginResultModel) {
            val data = Intent()
            data.putExtra("loginModel", t)
            data.putExtra("email", email)
            data.putExtra("password", password)
            // Hands the model and the typed credentials back to the caller under
            // AuthShadowActivity's RETRY result code.
            setResult(AuthShadowActivity.ResultCode.RETRY, data)
            finish()
            EventLogger.getInstance().recordAction(pageName, "login", "email", pageSource, CollectionUtils2.newMapOf<Any>("result", "success"))
        }

        override fun showError(code: Int, msg: String?) {
            // Code 202003 is shown under the password field, and codes 202001, 102031 and 202020
            // are shown under the email field; in both cases confirm is disabled until that field
            // is edited. Any other code becomes a toast, and a null message falls back to a local
            // string.
            when (code) {
                202003 -> {
                    mEdtPassword.warning = msg ?: ResourceUtils.getString(R.string.Username_or_password_is_not_correct)
                    mBtwConfirm.setClickAble(false)
                }
                202001, 102031, 202020 -> {
                    mEdtEmail.warning = msg
                            ?: getString(R.string.Please_enter_a_valid_email_address)
                    mBtwConfirm.setClickAble(false)
                }
                else -> {
                    ToastUtils.showToast(msg
                            ?: getString(R.string.tip_unknown_error))
                }
            }
            // Logged for every error; for example, code 202003 records the result "failed:
            // 202003".
            EventLogger.getInstance().recordAction(pageName, "login", "email", pageSource, CollectionUtils2.newMapOf<Any>("result", "failed: $code"))
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
        }

        override fun onFinish() {
            setLoading(false)
        }
    }

    /**
     * On success, the address the link click stored in email is forwarded to
     * ForgetPasswordActivity, and request code 202 routes that screen's result to
     * onActivityResult.
     */
    private val forgetPasswordCallback = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(t: EmptyResponse) {
            startActivityForResult(Intent(this@EmailLoginActivity, ForgetPasswordActivity::class.java)
                    .putExtra("email", email)
                    , 202)
            EventLogger.getInstance().recordAction(pageName, "request", "send_reset_email", pageSource, CollectionUtils2.newMapOf<Any>("result", "success"))
        }

        override fun showError(code: Int, msg: String?) {
            when (code) {
                // The warning text has its Sign_Up substring turned into an underlined clickable
                // span; tapping it returns result 205002 with the current email text and closes
                // this screen.
                202001 -> {
                    val content = ResourceUtils.getString(R.string.user_email_need_register, ResourceUtils.getString(R.string.Sign_Up))
                    val name = ResourceUtils.getString(R.string.Sign_Up)
                    mEdtEmail.highlightWarning(
                            content,
                            name,
                            R.color.text_title_color_primary,
                            object : ClickableSpan() {

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.isAntiAlias = true
                                    ds.isUnderlineText = true;
                                }

                                override fun onClick(widget: View) {
                                    setResult(205002,
                                            Intent()
                                                    .putExtra("email", mEdtEmail.text))
                                    finish()
                                }
                            }
                    )
                    mBtwConfirm.setClickAble(false)
                }
                102031 -> {
                    ToastUtils.showToast(msg ?: ResourceUtils.getString(R.string.Please_enter_a_valid_email_address))
                }
                else -> {
                    ToastUtils.showToast(msg
                            ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }
            }
            EventLogger.getInstance().recordAction(pageName, "request", "send_reset_email", pageSource, CollectionUtils2.newMapOf<Any>("result", "failed: $code"))
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
        }

        override fun onFinish() {
            setLoading(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 202 are relayed. A result code of 0, the value of
        // RESULT_CANCELED, keeps this screen open so the user can sign in here instead.
        if (202 == requestCode && resultCode != 0) {
            setResult(resultCode, data)
            finish()
        }
    }

    /**
     * Supplies the pageName that both observers pass to EventLogger.
     */
    override fun getPageName(): String {
        return "email_password_login"
    }

    override fun onDestroy() {
        // Removes the keyboard listener attached in initViews, using the stored instance.
        globalLayoutListener?.let { KeyboardUtils.helper.detachKeyboardListener(this, it) }
        super.onDestroy()
    }

    /**
     * Called with true before each request and with false from each observer's onFinish, so every
     * request shares the one mProgress dialog.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            mProgress.show()
        } else {
            mProgress.dismiss()
        }
    }
}
