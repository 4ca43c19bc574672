/*
 * Presents the full login screen, optionally with a skip button that proceeds as an anonymous
 * user. Skipping shows progress and requests an anonymous session from UserManager. On success it
 * either opens a supported deep link or moves on to language selection or the main screen, and it
 * finishes in both cases. A normal login success goes straight to openRegisterOrLogin without
 * finishing.
 */
package com.lorrenia.quasato.user.login

import android.text.TextUtils
import android.view.View
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache.applyNetworkSchedulers
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences

class LoginPageActivity : BaseLoginActivity() {
    private val skipView: View by bindView(R.id.iv_skip)
    override fun initLayout() {
        setContentView(R.layout.user_view_normal_login)
        // Visibility follows the showSkipLogin preference each time the layout is set up.
        if (AppPreferences2.showSkipLogin) {
            skipView.visibility = View.VISIBLE
        } else {
            skipView.visibility = View.GONE
        }
        skipView.setOnClickListener {
            EventLogger.getInstance().sendEvent("login_page", "skip", source, null)
            requestSessionLogin()
        }
    }

    private fun requestSessionLogin() {
        mProgress.show()
        val observer = object : ApiObserver<Boolean>() {
            override fun onSuccess(result: Boolean) {
                mProgress.dismiss()
                AppPreferences2.hasShowLoginPage = true
                // A null mDeepLinkUrl makes each ?.startsWith return null, so every comparison is
                // false and the else branch runs. Only the http, https and sm schemes are opened
                // as deep links.
                if (mDeepLinkUrl?.startsWith("http://") == true || mDeepLinkUrl?.startsWith("https://") == true || mDeepLinkUrl?.startsWith("sm://") == true) {
                    DeepLinkHandler.openUrl(this@LoginPageActivity, mDeepLinkUrl)
                    UserPreferences.isDeepLinkLoginUser = true
                    finish()
                } else {
                    openRegisterOrLogin()
                    finish()
                }

            }

            override fun onFinish() {

            }

            // Both failure paths dismiss progress and show a toast, leaving the user on this
            // screen. An empty server message falls back to the unknown-error string.
            override fun showError(errorCode: Int, errorMessage: String?) {
                mProgress.dismiss()
                ToastUtils.show(if (errorMessage.isNullOrEmpty()) ResourceUtils.getString(R.string.tip_unknown_error) else errorMessage)
            }

            override fun onNetError() {
                mProgress.dismiss()
                ToastUtils.show(R.string.network_error)
            }

        }
        UserManager.ensureAnonymousLogin(false)
            .compose(applyNetworkSchedulers())
            .subscribe(observer)
        // Hands the subscription to addDisposable so the activity keeps track of it.
        addDisposable(observer.disposable)
    }

    override fun onLoginSuccess() {
        openRegisterOrLogin()
    }

    /**
     * 进入语言选择或主页面
     */
    private fun openRegisterOrLogin() {
        // A null or empty language code sends the user to language selection first; otherwise the
        // user goes to the main screen.
        if (TextUtils.isEmpty(AppPreferences2.contentLanguageCode)) {
            AppRouter.checkNuxLanguage(this@LoginPageActivity, "")
        } else {
            AppRouter.jumpToMain(this@LoginPageActivity)
        }
    }

    override fun getPageName(): String {
        return "login_page"
    }
}
