/*
 * Shows login as a dialog-style screen with a welcome tip taken from the launching Intent. Tapping
 * the close button or the root area finishes it with a fade. If the user is still anonymous when
 * the screen is destroyed, a LoginCancelEvent is emitted through CacheManager so listeners learn
 * the login was abandoned.
 */
package com.lorrenia.quasato.user.login

import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginCancelEvent

/**
 * 登录框页面
 */
class LoginDialogActivity : BaseLoginActivity() {

    companion object {
        internal const val KEY_PARAMS_TIPS = "KEY_PARAMS_TIPS"
    }


    /**
     * Read lazily from KEY_PARAMS_TIPS. A null value falls back to the default tip string in
     * initLayout.
     */
    private val tips by lazy {
        intent.getStringExtra(KEY_PARAMS_TIPS)
    }
    private val tipsView: TextView by bindView(R.id.tv_welcome)
    private val closeView: View by bindView(R.id.close_view)
    private val rootView: View by bindView(R.id.root_view)

    override fun initLayout() {
        setContentView(R.layout.user_view_login_dialog)
        tipsView.text = tips ?: ResourceUtils.getString(R.string.user_login_tips_default)
        closeView.setOnClickListener {
            finish()
        }
        closeView.setOnClickListener {
            finish()
        }
        rootView.setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit uses the fade animations.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onLoginSuccess() {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (UserManager.isAnonymous()) { // 用户在匿名时离开页面，发送取消登录事件
            CacheManager.getInstance().emit(LoginCancelEvent())
        }
    }

    override fun getPageName(): String {
        return "login_dialog"
    }
}
