/*
 * Lets the user set a new password for the email address passed in the launching Intent, then
 * reports the login outcome back to the caller. onCreate sets the layout before reading the extra
 * and wiring views and listeners, because the bound views are looked up from that layout. The
 * password field's text listener keeps the confirm button clickable only while text is present.
 * Confirm asks the presenter to log in with the email and new password, and the resend link asks
 * it for another password reset. The presenter answers through onLoginResult and showLoading.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.view.InputEditText

class ForgetPasswordActivity : MvpActivity<ForgotPasswordContract.ForgotPasswordPresenter, ForgotPasswordContract.ForgotPasswordView>(), ForgotPasswordContract.ForgotPasswordView {

    private val mToolbar: androidx.appcompat.widget.Toolbar by bindView(R.id.toolbar)
    private val mEdtPassword: InputEditText by bindView(R.id.edt_input_password)
    private val mBtwConfirm: QuasaToButton by bindView(R.id.btw_confirm)
    private val mTvResend: TextView by bindView(R.id.tv_resend)

    /**
     * This is null when the Intent carries no "email" extra. Resend then only shows a toast, while
     * confirm still passes the null on to the presenter.
     */
    private var email: String? = null

    /**
     * Created on first use, so no dialog is built until loading is shown.
     */
    private val mProgress: STProgress by lazy {
        STProgress(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        readEmailExtra()
        setupViews()
        setupListeners()

    }

    override fun createPresenter(): ForgotPasswordContract.ForgotPasswordPresenter {
        return ForgotPasswordPresenterImpl()
    }

    private fun readEmailExtra() {
        email = intent.getStringExtra("email")
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        // Adds the underline flag to the existing paint flags instead of replacing them.
        mTvResend.paint.flags = mTvResend.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        mEdtPassword.setInputMode(InputEditText.InputMode.password)
        mEdtPassword.hint = getString(R.string.Enter_your_new_password)
        // Starts unclickable until the text listener sees a non-empty password.
        mBtwConfirm.isClickable = false
    }

    private fun setupListeners() {
        // 监听输入
        mEdtPassword.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                if (text.isNullOrEmpty()) {
                    mEdtPassword.warning = getString(R.string.user_warning_password_empty)
                    mBtwConfirm.isClickable = false
                } else {
                    mEdtPassword.warning = ""
                    mBtwConfirm.isClickable = true
                }
            }
        }
        // 启动邮箱登录
        mBtwConfirm.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // The field is checked again at click time, and the click is logged whether or not
                // the request is sent.
                if (mEdtPassword.text.isEmpty()) {
                    mEdtPassword.warning = getString(R.string.user_warning_password_empty)
                    mBtwConfirm.isClickable = false
                } else {
                    presenter.loginWithEmail(email, mEdtPassword.text)
                }
                EventLogger.getInstance().sendEvent(pageName, "click", "confirm", sourceName, null)
            }

        }
        mTvResend.setOnClickListener {
            if (email.isNullOrEmpty()) {
                ToastUtils.show(ResourceUtils.getString(R.string.user_warning_email_empty))
            } else {
                presenter.requestPasswordReset(email)
            }
            EventLogger.getInstance().sendEvent(pageName, "click", "resend", sourceName, null)
        }
    }


    override fun onLoginResult(success: Boolean, model: LoginResultModel, password: String) {
        if (success) {
            // On success the model, email and password go back to the caller with RESULT_OK. On
            // failure the screen stays open.
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra("loginModel",model)
                    .putExtra("email",email)
                    .putExtra("password", password)
            )
            finish()
        }

    }

    override fun showLoading(isShow: Boolean) {
        if (isShow) {
            mProgress.show()
        } else {
            mProgress.dismiss()
        }
    }

    override fun getPageName(): String {
        return "login_page_mail_forgotpassword"
    }

}
