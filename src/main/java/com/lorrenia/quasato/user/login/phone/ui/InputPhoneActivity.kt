package com.lorrenia.quasato.user.login.phone.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import com.lorrenia.quasato.user.login.phone.contract.LoginPresenter
import com.lorrenia.quasato.user.login.phone.contract.LoginView
import com.lorrenia.quasato.user.login.phone.presenter.LoginPresenterImpl
import com.lorrenia.quasato.user.login.phone.view.VerifyCodeView
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel

/**
 * Phone login: the number gets a one-time code by message, the six-digit code logs in ("otp_message"),
 * and the login result goes back to the login screen as "loginModel" with RESULT_OK.
 */
class InputPhoneActivity : MvpActivity<LoginPresenter, LoginView>(), LoginView {
    private val mProgress: STProgress by lazy { STProgress(this) }

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val etPhone: EditText by bindView(R.id.et_phone)
    private val btnSendCode: TextView by bindView(R.id.btn_send_code)
    private val verifyCodeView: VerifyCodeView by bindView(R.id.verify_code_view)

    private var phoneNumber: String? = null

    override fun createPresenter(): LoginPresenter = LoginPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_input_phone)
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        btnSendCode.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            val number = etPhone.text.toString().trim()
            if (number.isEmpty()) {
                ToastUtils.showToast(getString(R.string.user_invalid_number))
                return@setOnClickListener
            }
            phoneNumber = number
            presenter.sendCode(number)
        }
        verifyCodeView.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun onInputIncomplete() {}

            override fun onInputComplete() {
                val number = phoneNumber ?: return
                presenter.login(LoginModel("otp_message", null, null, number, verifyCodeView.editContent))
            }
        })
    }

    override fun showLoading() {
        KeyboardUtils.hideKeyboard(etPhone)
        mProgress.show()
    }

    override fun hideLoading() {
        mProgress.dismiss()
    }

    override fun onCodeSent() {
        verifyCodeView.codeInput.requestFocus()
    }

    override fun onLoginSuccess(model: LoginResultModel) {
        setResult(Activity.RESULT_OK, Intent().putExtra("loginModel", model))
        finish()
    }

    override fun getCurrentPageName(): String = "phone_login"
}
