/*
 * Shows up to two saved email accounts for one-tap login, plus entries to log in with another
 * account or to sign up. Saved users come from EmailAccountCache and are listed in reverse cache
 * order. Tapping a saved user either logs in through EmailLoginPresenter with the stored password
 * or, when the entry has expired, opens EmailLoginActivity prefilled with the email. Successful
 * logins and child-screen results are passed back to the caller with setResult, and the activity
 * then finishes.
 */
package com.lorrenia.quasato.user.login.email.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.avatar.BorderCircleTransform
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.EmailLoginActivity
import com.lorrenia.quasato.user.login.email.EmailAccountCache
import com.lorrenia.quasato.user.login.email.SavedEmailUser
import com.lorrenia.quasato.user.model.LoginResultModel

class SelectOldEmailActivity : MvpActivity<EmailLoginPresenter, SelectOldEmailView>(), SelectOldEmailView {

    companion object Launcher {
        fun start(activity: Activity) {
            // Opened for a result with request code 6, so the caller receives what onLoginSuccess
            // or a forwarded child result puts in the result.
            activity.startActivityForResult(Intent(activity, SelectOldEmailActivity::class.java), 6)
        }
    }

    private val tvCancel: TextView by bindView(R.id.tv_cancel)

    private val llUser1: LinearLayout by bindView(R.id.ll_user1)
    private val ivAvatar1: ImageView by bindView(R.id.iv_avatar1)
    private val tvUsername1: TextView by bindView(R.id.tv_username1)

    private val llUser2: LinearLayout by bindView(R.id.ll_user2)
    private val ivAvatar2: ImageView by bindView(R.id.iv_avatar2)
    private val tvUsername2: TextView by bindView(R.id.tv_username2)

    private val btnLoginWithOther: TextView by bindView(R.id.btn_login_with_other)
    private val tvSingUp: TextView by bindView(R.id.tv_sing_up)


    /**
     * Created on first use by showLoading or hideLoading.
     */
    private val mSTProgress: STProgress by kotlin.lazy { STProgress(this) }

    override fun createPresenter(): EmailLoginPresenter {
        return EmailLoginPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val savedUsers = EmailAccountCache.loadUsers()
        // With nothing saved, sign-up opens straight away while this screen still builds its
        // layout; onActivityResult finishes this screen if that sign-up is cancelled and the cache
        // is still empty.
        if (savedUsers.isEmpty()) {
            InputEmailActivity.start(this)
        }
        setContentView(R.layout.activity_select_old_email)
        tvCancel.setOnClickListener { onBackPressed() }
        // Index 0 binds slot one and every later index binds slot two. With three cached users [a,
        // b, c], the reversed list [c, b, a] puts c in slot one, b in slot two, and then a
        // overwrites slot two.
        savedUsers.reversed().forEachIndexed { index, savedEmailUser ->
            if (index == 0) {
                bindUser(savedEmailUser, llUser1, ivAvatar1, tvUsername1)
            } else {
                bindUser(savedEmailUser, llUser2, ivAvatar2, tvUsername2)
            }
        }
        btnLoginWithOther.setOnClickListener {
            EventLogger.getInstance().log("login", null)
            EmailLoginActivity.start(this, "")
        }
        tvSingUp.setOnClickListener {
            EventLogger.getInstance().log("signup", null)
            InputEmailActivity.start(this)
        }
    }

    private fun bindUser(savedEmailUser: SavedEmailUser, container: LinearLayout, avatarView: ImageView, usernameView: TextView) {
        container.visibility = View.VISIBLE
        GlideSdk.with(this).load(savedEmailUser.avatar).transform(BorderCircleTransform(0, 0f)).into(avatarView)
        usernameView.text = savedEmailUser.email
        container.setOnClickListener {
            EventLogger.getInstance().log("useravatar", null)
            // Expired entries don't use the stored password, so the user must type it again in
            // EmailLoginActivity.
            if (savedEmailUser.isExpired()) {
                ToastUtils.show(getString(R.string.user_password_need_input))
                EmailLoginActivity.start(this, savedEmailUser.email)
            } else {
                presenter.login(email = savedEmailUser.email, password = savedEmailUser.password)
            }
        }

    }

    override fun getPageName(): String? {
        return "login_email_fast"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen while the cache is still empty closes this screen too, since
        // there are no saved users to show.
        if (resultCode == Activity.RESULT_CANCELED && EmailAccountCache.loadUsers().size == 0) {
            setResult(resultCode, data)
            finish()
            return
        }
        // Request code 2 forwards any non-cancelled result to the caller and finishes; a cancelled
        // one leaves this screen open.
        if (requestCode == 2) {
            if (resultCode != Activity.RESULT_CANCELED) {
                setResult(resultCode, data)
                finish()
            }
        } else if (requestCode == 3) {
            // Result code 205002 reopens InputEmailActivity with the returned email instead of
            // finishing; other non-cancelled results are forwarded to the caller.
            if (205002 == resultCode) {
                InputEmailActivity.start(this, data?.getStringExtra("email"))
            } else if (resultCode != Activity.RESULT_CANCELED) {
                setResult(resultCode, data)
                finish()
            }
        }
    }

    override fun showLoading() {
        mSTProgress.show(false, false)
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    /**
     * Called by EmailLoginPresenter after a successful saved-user login; the model, email and
     * password go back to whoever started this screen.
     */
    override fun onLoginSuccess(model: LoginResultModel, email: String, password: String) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("loginModel", model)
            putExtra("email", email)
            putExtra("password", password)
        })
        finish()
    }

    /**
     * Called for error 202003: the user re-enters the password for that email in
     * EmailLoginActivity, and this screen stays open underneath.
     */
    override fun onPasswordChanged(email: String) {
        ToastUtils.show(getString(R.string.user_password_changed_tip))
        EmailLoginActivity.start(this, email)
    }
}
