/*
 * Collects a new password twice on a screen launched for a result, checks it, then passes it to
 * the presenter for one of two flows. If the launch intent carries a LoginRespResult, the login
 * flow runs; otherwise the email flow runs. The presenter calls back showLoading and hideLoading,
 * and then onLoginSuccess or onRegisterSuccess, which set the result and finish. The companion
 * launchers write the same intent extra keys that the Done handler reads, so the keys in both
 * places must stay in step.
 */
package com.lorrenia.quasato.user.login.phone.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import com.lorrenia.quasato.user.login.phone.contract.LoginResultPresenter
import com.lorrenia.quasato.user.login.phone.contract.RegisterView
import com.lorrenia.quasato.user.login.phone.presenter.RegisterPresenter
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel

/**
 * Acts as its own RegisterView, so the presenter returned by createPresenter drives the loading
 * and success callbacks defined below.
 */
class ResetPasswordActivity : MvpActivity<LoginResultPresenter, RegisterView>(), RegisterView {
    /**
     * Built lazily, so no progress dialog exists until the first showLoading call.
     */
    private val mSTProgress: STProgress by lazy {
        STProgress(this)
    }

    private val btnDone: TextView by bindView(R.id.btn_done)
    private val tvShowPassword: TextView by bindView(R.id.tv_show_password)
    private val linePassword2: View by bindView(R.id.line_password2)
    private val linePassword1: View by bindView(R.id.line_password1)
    private val ivClearPassword2: ImageView by bindView(R.id.iv_clear_password2)
    private val ivClearPassword1: ImageView by bindView(R.id.iv_clear_password1)
    private val etPassword2: EditText by bindView(R.id.et_password2)
    private val etPassword1: EditText by bindView(R.id.et_password1)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    override fun createPresenter(): LoginResultPresenter {
        return RegisterPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mToolbar.title = getString(R.string.user_set_password)
        // Clearing the text triggers afterTextChanged, which then hides this icon.
        ivClearPassword1.setOnClickListener {
            etPassword1.setText("")
        }
        etPassword1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable makes the left side null rather than 0, so the icon stays
                // visible; only an empty field hides it.
                if (s?.length == 0) {
                    ivClearPassword1.visibility = View.GONE
                } else {
                    ivClearPassword1.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        etPassword2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 0) {
                    ivClearPassword2.visibility = View.GONE
                } else {
                    ivClearPassword2.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // A focused field gets a 2dp pink underline and an unfocused one a 1dp grey underline,
        // which marks the active input.
        etPassword1.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                linePassword1.apply {
                    setBackgroundColorID(R.color.st_pink)
                    layoutParams.height = ResourceUtils.dpToPx(2)
                }
            } else {
                linePassword1.apply {
                    setBackgroundColorID(R.color.input_line_not_select)
                    layoutParams.height = ResourceUtils.dpToPx(1)
                }
            }
        }
        tvShowPassword.let {
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_show_password, 0, 0, 0)
            it.setText(R.string.user_show_password)
        }
        // Both fields start masked. The toggle below checks only etPassword2's method, so both
        // fields must always be switched together or the label will disagree with the first field.
        etPassword1.transformationMethod = PasswordTransformationMethod.getInstance()
        etPassword2.transformationMethod = PasswordTransformationMethod.getInstance()
        tvShowPassword.setOnClickListener {
            // Swapping the transformation method resets an EditText's cursor, so each field's
            // position is saved here and restored after the swap.
            val selectionStart1 = etPassword1.selectionStart
            val selectionStart2 = etPassword2.selectionStart
            // Plain text showing in the second field means the passwords are visible, so this
            // branch masks both fields again and offers "show".
            if (etPassword2.transformationMethod is HideReturnsTransformationMethod) {
                etPassword1.transformationMethod = PasswordTransformationMethod.getInstance()
                etPassword2.transformationMethod = PasswordTransformationMethod.getInstance()
                tvShowPassword.apply {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_show_password, 0, 0, 0)
                    setText(R.string.user_show_password)
                }
            } else {
                etPassword1.transformationMethod = HideReturnsTransformationMethod.getInstance()
                etPassword2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                tvShowPassword.apply {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_hide_password, 0, 0, 0)
                    setText(R.string.user_hide_password)
                }
            }
            etPassword1.setSelection(selectionStart1)
            etPassword2.setSelection(selectionStart2)
        }

        ivClearPassword2.setOnClickListener {
            etPassword2.setText("")
        }
        etPassword2.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                linePassword2.apply {
                    setBackgroundColorID(R.color.st_pink)
                    layoutParams.height = ResourceUtils.dpToPx(2)
                }
            } else {
                linePassword2.apply {
                    setBackgroundColorID(R.color.input_line_not_select)
                    layoutParams.height = ResourceUtils.dpToPx(1)
                }
            }
        }
        // Sets the starting state by hand: the first field takes focus with the active underline
        // and the second gets the inactive one, matching what the focus listeners would draw.
        etPassword1.requestFocus()
        linePassword1.apply {
            setBackgroundColorID(R.color.st_pink)
            layoutParams.height = ResourceUtils.dpToPx(2)
        }
        linePassword2.apply {
            setBackgroundColorID(R.color.input_line_not_select)
            layoutParams.height = ResourceUtils.dpToPx(1)
        }
        btnDone.setOnClickListener {
            // Logged before the throttle check, so taps that are then ignored are still recorded.
            EventLogger.getInstance().logEvent(getCurrentPageName(), "done", "", null)
            // Ignore rapid repeated taps
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            // The checks run in order, empty, then too short, then mismatch, and only the first
            // failure shows a toast. For example, "abc" fails as too short, and "abcdef" against
            // "abcdeg" fails as not the same. Only field 1's length is checked because the
            // equality test covers field 2.
            if (etPassword1.length() == 0) {
                ToastUtils.showToast(getString(R.string.user_password_empty))
                return@setOnClickListener
            }
            if (etPassword1.length() < 6) {
                ToastUtils.showToast(getString(R.string.user_password_too_short))
                return@setOnClickListener
            }

            if (etPassword1.text.toString() != etPassword2.text.toString()) {
                ToastUtils.showToast(getString(R.string.user_password_not_same))
                return@setOnClickListener
            }
            val password = etPassword1.text.toString()
            // The extra's presence picks the flow. With no LoginRespResult, the email path runs,
            // and email is null if the launcher did not set it.
            intent.getParcelableExtra<LoginRespResult>("LoginRespResult")?.let { model ->
                presenter.onLoginResult(model, password)
            } ?: kotlin.run {
                val email = intent.getStringExtra("email")
                presenter.onRegisterResult(email, password)
            }
        }
    }

    /**
     * Hides the keyboard first so it does not cover the progress dialog.
     */
    override fun showLoading() {
        KeyboardUtils.hideKeyboard(etPassword1)
        mSTProgress.show()
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    /**
     * Returns RESULT_OK with the login model and a flag showing that the password was set here.
     */
    override fun onLoginSuccess(result: LoginResultModel) {
        setResult(Activity.RESULT_OK, Intent()
                .putExtra("loginModel", result)
                .putExtra("key_is_set_password", true))
        finish()
    }

    /**
     * Reports the fixed result code 3 instead of RESULT_OK, so callers must test for 3 to read the
     * model, email and password extras.
     */
    override fun onRegisterSuccess(result: LoginResultModel, email: String, password: String) {
        Intent().apply {
            putExtra("loginModel", result)
            putExtra("email", email)
            putExtra("password", password)
            setResult(3, this)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Showing the keyboard is delayed 100 ms, likely so the window is ready to accept it.
        // Because the runnable may run after the activity finishes, it checks that the activity is
        // still alive first.
        Handler().postDelayed({
            if (!ActivityUtils.isActivityAlive(this@ResetPasswordActivity)) {
                return@postDelayed
            }
            KeyboardUtils.showKeyboard(etPassword1)
        }, 100L)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay open over the next screen.
        KeyboardUtils.hideKeyboard(etPassword1)
    }

    companion object Launcher {
        /**
         * Each launcher sets exactly one of the two extras, and that extra decides which presenter
         * call the Done button makes.
         */
        fun startForLoginResult(activity: Activity, model: LoginRespResult, requestCode: Int) {
            val intent = Intent(activity, ResetPasswordActivity::class.java)
            intent.putExtra("LoginRespResult", model)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForEmail(activity: Activity, email: String, requestCode: Int) {
            val intent = Intent(activity, ResetPasswordActivity::class.java)
            intent.putExtra("email", email)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Used as the page name for the Done event logged in the click handler.
     */
    override fun getCurrentPageName(): String {
        return "set_password"
    }
}
