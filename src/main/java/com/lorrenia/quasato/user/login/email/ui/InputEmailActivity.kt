/*
 * Collects an email address and asks EmailCheckPresenter to check it when Next is tapped. The
 * presenter's callbacks decide the next step: a registered email opens EmailLoginActivity, a sent
 * code opens EmailSentActivity, and an unavailable email closes this screen. onActivityResult then
 * does one of three things: it feeds a child screen's result back into the field, opens password
 * reset, or passes the result up to this screen's caller and finishes.
 */
package com.lorrenia.quasato.user.login.email.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.login.EmailLoginActivity
import com.lorrenia.quasato.user.login.phone.ui.ResetPasswordActivity

class InputEmailActivity : MvpActivity<EmailCheckPresenter, EmailCheckView>(), EmailCheckView {

    private val tvCancel: TextView by bindView(R.id.tv_cancel)
    private val etEmail: EditText by bindView(R.id.et_email)
    private val btnNext: TextView by bindView(R.id.btn_next)
    private val mSTProgress: STProgress by lazy {
        STProgress(this)
    }

    override fun createPresenter(): EmailCheckPresenter {
        return EmailCheckPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_email)
        tvCancel.setOnClickListener {
            onBackPressed()
        }
        // Prefills only on first creation; after recreation, the EditText's restored text is kept.
        if (savedInstanceState == null)
            etEmail.setText(intent.getStringExtra("email"))
        // Sets the initial button state, since the TextWatcher added below only reacts to later
        // edits.
        if (etEmail.length() == 0) {
            btnNext.isEnabled = false
            btnNext.alpha = 0.6f
        }
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Input made only of whitespace counts as empty.
                if ((s?.trim()?.length ?: 0) == 0) {
                    btnNext.isEnabled = false
                    btnNext.alpha = 0.6f
                } else {
                    btnNext.isEnabled = true
                    btnNext.alpha = 1.0f
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }
        )

        btnNext.setOnClickListener {
            EventLogger.getInstance().logEvent("next", null)
            // Sends the text as typed, without trimming.
            presenter.checkEmailStatus(etEmail.text.toString())
        }

        // A user who is already registered gets this screen closed right away.
        if (UserManager.isRegisteredUser())
            finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For code 5, EmailSentActivity reports verification with RESULT_OK and its "email" extra.
        // That address is then used to open password reset under code 1.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                val email = data?.getStringExtra("email") ?: ""
                ResetPasswordActivity.startForEmail(this, email, 1)
            }
        } else if (requestCode == 3) {
            // 205002 sends an email back here for editing; any other result that is not a cancel
            // is forwarded to this screen's caller.
            if (205002 == resultCode) {
                etEmail.setText(data?.getStringExtra("email"))
            } else if (Activity.RESULT_CANCELED != resultCode) {
                setResult(resultCode, data)
                finish()
            }
        } else if (requestCode == 1) {
            // Any result from code 1 except a cancel is forwarded, and this screen closes.
            if (Activity.RESULT_CANCELED == resultCode) {
            } else {
                setResult(resultCode, data)
                finish()
            }
        }

    }

    override fun showLoading() {
        KeyboardUtils.showKeyboard(etEmail)
        mSTProgress.show(false, false)
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    override fun onEmailRegistered(email: String) {
        EmailLoginActivity.start(this, email)
    }

    override fun onCodeSent(email: String) {
        EmailSentActivity.start(this, email)
    }

    /**
     * Closes without setting a result, so the caller gets RESULT_CANCELED.
     */
    override fun onEmailUnavailable() {
        finish()
    }

    override fun getPageName(): String = "login_email_page"

    companion object Launcher {
        fun start(activity: Activity, email: String? = null) {
            // Uses request code 3; a null email leaves the field empty and Next disabled.
            activity.startActivityForResult(Intent(activity, InputEmailActivity::class.java)
                    .putExtra("email", email), 3)
        }
    }
}
