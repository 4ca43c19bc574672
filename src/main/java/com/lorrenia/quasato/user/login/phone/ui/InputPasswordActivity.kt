package com.lorrenia.quasato.user.login.phone.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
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
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel

/**
 * Password login for a registered phone number that has a password: the number and the typed
 * password log in (mode "phone"), and the result goes back as "loginModel" with RESULT_OK, with
 * "facebook" telling whether the account is also linked to Facebook.
 */
class InputPasswordActivity : MvpActivity<LoginPresenter, LoginView>(), LoginView {

    companion object {
        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_FACEBOOK = "facebook"

        /** page is the Activity or Fragment that gets the result under requestCode. */
        @JvmStatic
        fun start(page: Any, facebook: Boolean?, phoneNumber: String, requestCode: Int) {
            when (page) {
                is Activity -> page.startActivityForResult(intent(page, facebook, phoneNumber), requestCode)
                is Fragment -> page.startActivityForResult(intent(page.requireContext(), facebook, phoneNumber), requestCode)
            }
        }

        private fun intent(context: android.content.Context, facebook: Boolean?, phoneNumber: String): Intent =
            Intent(context, InputPasswordActivity::class.java)
                .putExtra(EXTRA_PHONE, phoneNumber)
                .putExtra(EXTRA_FACEBOOK, facebook == true)
    }

    private val mProgress: STProgress by lazy { STProgress(this) }

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val etPassword: EditText by bindView(R.id.et_password)
    private val btnLogin: TextView by bindView(R.id.btn_login)

    override fun createPresenter(): LoginPresenter = LoginPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_input_password)
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        val phoneNumber = intent.getStringExtra(EXTRA_PHONE) ?: ""
        btnLogin.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            val password = etPassword.text.toString()
            if (password.isEmpty()) {
                ToastUtils.showToast(getString(R.string.user_password_empty))
                return@setOnClickListener
            }
            presenter.login(LoginModel("phone", null, password, phoneNumber, null))
        }
    }

    override fun showLoading() {
        KeyboardUtils.hideKeyboard(etPassword)
        mProgress.show()
    }

    override fun hideLoading() {
        mProgress.dismiss()
    }

    override fun onCodeSent() {
    }

    override fun onLoginSuccess(model: LoginResultModel) {
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("loginModel", model)
            .putExtra(EXTRA_FACEBOOK, intent.getBooleanExtra(EXTRA_FACEBOOK, false)))
        finish()
    }

    override fun getCurrentPageName(): String = "phone_password_login"
}
