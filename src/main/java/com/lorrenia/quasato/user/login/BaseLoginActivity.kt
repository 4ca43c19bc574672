/*
 * Runs the login screen: it shows the available sign-in options, starts the phone, email or
 * third-party auth screens, and turns each screen's result into a login or registration request.
 * Results come back through onActivityResult and are keyed by request code. That method fills
 * loginModel or registerModel and then either calls the presenter or UserHelper, or passes a ready
 * LoginResultModel straight to a callback. The inner callbacks share mProgress, which is shown
 * before a request and dismissed in BaseNetworkCallback.onFinish. On success, control passes
 * through navigateAfterLogin, then resolveDeepLinkAndFinish, then completeLogin, which calls
 * onLoginSuccess or the next onboarding step and then finishes the activity.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.appsflyer.AppsFlyerLib
import com.facebook.applinks.AppLinkData
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.common.view.STProgress as RingProgress
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.PackageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SafeLinkMovementMethod
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.config.AppConfig
import com.lorrenia.config.FlavorKeys
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity
import com.lorrenia.quasato.user.guide.NuxInfoActivity
import com.lorrenia.quasato.user.kit.DeepLinkManager
import com.lorrenia.quasato.user.login.email.EmailAccountCache
import com.lorrenia.quasato.user.login.email.ui.SelectOldEmailActivity
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import com.lorrenia.quasato.user.login.phone.ui.InputPhoneActivity
import com.lorrenia.quasato.user.login.phone.ui.ResetPasswordActivity
import com.lorrenia.quasato.user.model.DeepLink
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginRespResult
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.NuxStep
import com.lorrenia.quasato.user.model.RegisterModel
import com.lorrenia.quasato.user.model.ThirdPartyModel
import com.lorrenia.quasato.user.network.ApiHolder

/**
 * Subclasses provide initLayout, which onCreate runs before setupViews binds the views, so the
 * content view must be set there. They also provide onLoginSuccess, which completeLogin calls on
 * the non-registration path just before finish().
 */
abstract class BaseLoginActivity : MvpActivity<LoginContract2.LoginPresenter, LoginContract2.LoginView>(), LoginContract2.LoginView {

    private val containerView: View by bindView(R.id.container_view)

    private val tvPolicy: TextView by bindView(R.id.tv_policy)
    private val ivConnectService: ImageView by bindView(R.id.iv_connect_service)

    // 分割线含或者
    private val rlOr: View by bindView(R.id.rl_or)

    // 电话号码登录
    private val tvLoginPhone: TextView by bindView(R.id.tv_login_phone)

    // Email登录
    private val tvLoginEmail: TextView by bindView(R.id.tv_login_email)

    // Line登录
    private val tvLoginLine: TextView by bindView(R.id.tv_login_line)

    // facebook登录
    private val rlLoginFacebook: RelativeLayout by bindView(R.id.rl_login_facebook)

    // google登录
    private val rlLoginGoogle: RelativeLayout by bindView(R.id.rl_login_google)

    // 显示全部
    private val tvMoreWays: TextView by bindView(R.id.tv_more_ways)

    /**
     * Shown before network requests and the Google auth start. Dismissed by
     * BaseNetworkCallback.onFinish, by a cancelled or failed connect result, or by the fallback
     * branch of onActivityResult.
     */
    protected val mProgress by lazy { RingProgress(this) }

    /**
     * The request being processed. The login paths clear registerModel and the registration paths
     * clear loginModel. handleLoginResult and reportLoginFailure read loginMode from here and
     * return early when it is null.
     */
    private var loginModel: LoginModel? = null
    /**
     * Built either from loginModel's token and mode, or from scratch when a screen returns a
     * registration result. RegisterResultCallback shows an unknown-error message if it is null
     * when a result arrives.
     */
    private var registerModel: RegisterModel? = null

    /**
     * Read from the launching intent's "deep_link_url" extra on first access. A missing extra
     * leaves it null, and resolveDeepLinkAndFinish then falls through to the deferred-link checks.
     */
    protected val mDeepLinkUrl: String? by lazy { intent.getStringExtra("deep_link_url") }

    /**
     * Kept as fields rather than created per request, because onActivityResult calls
     * registerCallback.onNext directly with results from other screens, and BindPasswordCallback
     * forwards its errors to registerCallback.
     */
    private val loginCallback = LoginResultCallback()
    private val registerCallback = RegisterResultCallback()

    /**
     * Set in onActivityResult to 1 for Facebook, 2 for Google, 3 for phone and 6 for the Line
     * flow, and returned by getLoginType. It stays 0 until one of those results arrives.
     */
    private var connectType: Int = 0

    /**
     * Filled asynchronously by fetchNextStep and read in navigateToNextStep. If the request has
     * not answered by then, it is still null and the non-age-verification branch runs.
     */
    private var pendingNextStep: String? = null

    /**
     * initLayout must come before setupViews, because the bindView delegates resolve ids against
     * the layout that initLayout installs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        setupViews()
    }

    abstract fun initLayout()

    override fun createPresenter(): LoginContract2.LoginPresenter {
        return createLoginPresenter()
    }

    /**
     * Open hook so a subclass can supply its own presenter; createPresenter delegates here.
     */
    open fun createLoginPresenter(): LoginContract2.LoginPresenter {
        return LoginRegisterPresenter()
    }

    override fun getLoginType(): Int {
        return connectType
    }

    abstract fun onLoginSuccess()

    /**
     * When getShowAllWays2 is false, the phone, email and Line entries and the divider start
     * hidden. Only the "more ways" label is visible, and tapping it calls showLoginOptions and
     * logs the tap.
     */
    private fun setupViews() {
        if (!DeviceUtils3.isGooglePlayServicesAvailable()) {
            rlLoginGoogle.visibility = View.GONE
        }
        if (AppPreferences2.getShowAllWays2()) {
            showLoginOptions()
        } else {
            tvLoginPhone.visibility = View.GONE
            tvLoginEmail.visibility = View.GONE
            tvLoginLine.visibility = View.GONE
            tvMoreWays.visibility = View.VISIBLE
            rlOr.visibility = View.GONE

            tvMoreWays.setOnClickListener {
                EventLogger.getInstance().logEvent(pageName, "more_ways", "", null)
                showLoginOptions()
            }
            tvMoreWays.paint.apply {
                isAntiAlias = true
            }
        }
        // An empty listener still makes the container clickable, so taps on its background are
        // consumed by it.
        containerView.setOnClickListener { }
        // buildTermsText returns text whose two clickable parts call back into this listener,
        // which routes each to its page through AppRouter.
        tvPolicy.text = presenter.buildTermsText(object : LoginRegisterPresenter.TermsClickListener {
            override fun onTermsOfServiceClick() {
                AppRouter.jumpToTermsOfService(this@BaseLoginActivity)
            }

            override fun onPrivacyPolicyClick() {
                AppRouter.jumpToPrivacyPolicy(this@BaseLoginActivity)
            }

        })
        // A movement method is needed for link spans in a TextView to receive clicks. The
        // transparent highlight stops the tapped span from being tinted.
        tvPolicy.movementMethod = SafeLinkMovementMethod.getInstance()
        tvPolicy.highlightColor = ResourceUtils.getColor2(android.R.color.transparent)
        if (!DeviceUtils3.isGooglePlayServicesAvailable()) {
            rlLoginGoogle.visibility = View.GONE
        }
        tvLoginPhone.isEnabled = true
        tvLoginPhone.setOnClickListener {
            // When isTooFrequent returns true the tap is dropped, so quick double taps do not start a
            // second screen.
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            // Request 112 is handled together with 108 in onActivityResult, as a phone login
            // result.
            startActivityForResult(Intent(this, InputPhoneActivity::class.java), 112)
            EventLogger.getInstance().logEvent(pageName, "click", "phone", pageSource, null)
        }
        rlLoginGoogle.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            // Only the Google path shows progress here. The 102 branch of onActivityResult
            // dismisses it on cancel or failure; otherwise the login callback's onFinish does.
            mProgress.show()
            startThirdPartyAuth(AuthShadowActivity.ConnectType.GOOGLE)
            EventLogger.getInstance().logEvent(pageName, "click", "google", pageSource, null)
        }
        ivConnectService.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            // The positive button only closes the dialog. The negative one opens a mail composer
            // and copies the support address to the clipboard, showing the "copied" toast.
            val mDialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.user_connect_service))
                .setTitle(getString(R.string.user_service_title))
                .setPositiveButton(getString(R.string.user_text_ok)) { _, _ -> }
                .setNegativeButton(R.string.contact) { dialog, which ->
                    sendEmail(this, "", "", "support@app.example")
                    ToastUtils.show(R.string.copied)
                    ResourceUtils.copyToClipboard("Label", "support@app.example")
                }
                .setCancelable(false)
                .create()
            mDialog?.show()
        }
        if (AppConfig.isDesiFlavor()) {
            ivConnectService.visibility = View.GONE
        }
        tvLoginEmail.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            SelectOldEmailActivity.Launcher.start(this)
            EventLogger.getInstance().logEvent(pageName, "click", "email", pageSource, null)
        }
        rlLoginFacebook.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            startThirdPartyAuth(AuthShadowActivity.ConnectType.FACEBOOK)
            EventLogger.getInstance().logEvent(pageName, "click", "facebook", pageSource, null)
        }
        tvLoginLine.setOnClickListener {
            if (ClickThrottle.isTooFrequent()) return@setOnClickListener
            startThirdPartyAuth(AuthShadowActivity.ConnectType.LINE)
            EventLogger.getInstance().logEvent(pageName, "click", "line", pageSource, null)
        }
    }

    /**
     * Builds an ACTION_SENDTO intent with a mailto URI and the subject and body as extras. Any
     * exception from startActivity, such as no app handling mailto, is caught and ignored, so the
     * tap then does nothing visible.
     */
    fun sendEmail(context: Context, subject: String?, content: String?, address: String) {
        val uri = Uri.parse("mailto:$address")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra(Intent.EXTRA_EMAIL, address)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, content)
        try {
            context.startActivity(intent)
        } catch (ex: Exception) {
        }
    }

    /**
     * Line is shown only when all three hold: a non-empty channel id, the preference allowing Line
     * login, and the app package in the check being installed. Otherwise it stays GONE while phone
     * and email become visible.
     */
    private fun showLoginOptions() {
        tvLoginPhone.visibility = View.VISIBLE
        tvLoginEmail.visibility = View.VISIBLE
        tvLoginLine.visibility = if (!TextUtils.isEmpty(FlavorKeys.getChannelId())
            && AppPreferences2.getIsSupportLineLogin()
            && PackageUtils.isPackageInstalled("jp.naver.line.android")
        ) View.VISIBLE else View.GONE
        tvMoreWays.visibility = View.GONE
        rlOr.visibility = View.VISIBLE
    }

    /**
     * Starts AuthShadowActivity with request code 102. In the result, the 102 branch reads the
     * connect type back from the data's key_connect_type extra to choose which model to build.
     */
    private fun startThirdPartyAuth(connectType: Int) {
        val intent = Intent().apply {
            putExtra("key_connect_type", connectType)
            putExtra("key_accountkit_custom", false)
            setClass(this@BaseLoginActivity, AuthShadowActivity::class.java)
        }
        startActivityForResult(intent, 102)
    }

    /**
     * Returns without showing progress if loginModel is null. Otherwise the result goes to
     * loginCallback, which either completes the login or turns error 141001 into a registration.
     */
    private fun loginWithLoginModel() {
        registerModel = null
        val loginModel = loginModel ?: return
        mProgress.show()
        presenter.login(loginModel)
            .subscribe(loginCallback)
    }

    /**
     * Success leads to ResetPasswordActivity with request code 108, whose result returns to the
     * 108/112 branch of onActivityResult. Progress is shown before the mode check, so the check
     * runs after show().
     */
    private fun loginWithPhoneNumber() {
        registerModel = null
        val loginModel = loginModel ?: return
        mProgress.show()
        if ("phone" != loginModel.loginMode) {
            throw RuntimeException("this function only use to login with phone number")
        }
        presenter.loginWithResponse(loginModel)
            .subscribe(PhoneLoginCallback())
    }

    /**
     * Registers through UserHelper.requestRegister rather than the presenter. BindPasswordCallback
     * then opens ResetPasswordActivity with request code 111, whose result is handled in the 111
     * branch.
     */
    private fun submitPhoneRegistration() {
        loginModel = null
        val registerModel = registerModel ?: return
        if ("phone" != registerModel.mode) {
            throw RuntimeException("this function only use to login with phone number")
        }

        mProgress.show()
        UserHelper.requestRegister(registerModel)
            .subscribe(BindPasswordCallback())
    }

    /**
     * Called from LoginResultCallback.showError after it fills registerModel. The result goes to
     * registerCallback, which logs analytics and continues to onboarding.
     */
    private fun submitRegistration() {
        loginModel = null
        val registerModel = registerModel ?: return
        mProgress.show()
        presenter.register(registerModel)
            .subscribe(registerCallback)
    }

    /**
     * Logs only for the five known modes; any other mode, or a null loginModel, returns without
     * logging. For example, statusCode 500 produces the result value "failed: 500".
     */
    private fun reportLoginFailure(statusCode: Int) {
        val loginModel = loginModel ?: return
        val loginType: String = when (loginModel.loginMode) {
            "phone" -> "phone"
            "email" -> "email"
            "facebook" -> "facebook"
            "google" -> "google"
            "line" -> "line"
            else -> return
        }
        EventLogger.getInstance().logEvent(
            pageName,
            "login",
            loginType,
            pageSource,
            CollectionUtils2.newMapOf("result", String.format("failed: %s", statusCode.toString()))
        )
    }

    override fun onLoginCleanup() {}

    /**
     * The success event is logged from loginMode before isLoginSuccessful is checked, so it is
     * logged even when that check fails and the unknown-error message is shown. A null loginModel
     * shows the error and logs nothing.
     */
    private fun handleLoginResult(loginResultModel: LoginResultModel, isSetPassword: Boolean) {
        val loginModel = loginModel ?: return showMessage(getString(R.string.tip_unknown_error))
        // log
        val loginType: String? = when (loginModel.loginMode) {
            "phone" -> "phone"
            "email" -> "email"
            "facebook" -> "facebook"
            "google" -> "google"
            "line" -> "line"
            else -> null
        }
        if (loginType != null) EventLogger.getInstance().logEvent(pageName, "login", loginType, pageSource, CollectionUtils2.newMapOf("result", "success"))

        // 登录成功
        if (presenter.isLoginSuccessful(loginResultModel)) {
            navigateAfterLogin(false)
            // The toast is posted to the main thread and appears only when this instance is a
            // LoginDialogActivity. Its text depends on whether the result screen reported that a
            // password was set.
            MainThreadUtils.runOnMainThread {
                if (this is LoginDialogActivity) {
                    if (isSetPassword) {
                        ToastUtils.show(ResourceUtils.getString3(R.string.visitor_login_success_with_set_password))
                    } else {
                        ToastUtils.show(ResourceUtils.getString3(R.string.visitor_login_success))
                    }
                }
            }
        } else {
            showMessage(getString(R.string.tip_unknown_error))
        }
    }

    /**
     * Open so subclasses can change how errors are shown. Every failure path in this class goes
     * through here, except BaseNetworkCallback's default showError.
     */
    open fun showMessage(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * Request codes come from this class: 102 third-party auth, 112 phone tap, 108 from
     * PhoneLoginCallback, 111 from BindPasswordCallback, and 101 from the registration onboarding
     * screen. Code 6 is handled as an email result. Unknown codes only dismiss progress.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            102 -> {
                // isConnectResultOk has already shown a message for FAILED; CANCELED closes
                // silently. Any other result code, including RETRY, continues.
                if (!isConnectResultOk(resultCode)) {
                    mProgress.dismiss()
                    return
                }
                data ?: return mProgress.dismiss()
                val connectType = data.getIntExtra("key_connect_type", -1)
                if (connectType == AuthShadowActivity.ConnectType.FACEBOOK) {
                    // The first component of the Facebook model is used as the login token. Google
                    // supplies two components, where the second becomes the extra token argument.
                    val (userToken) = data.getParcelableExtra<ThirdPartyModel.FacebookModel>("key_connect_data")
                    loginModel = LoginModel("facebook", null, null, userToken, null)
                    this.connectType = 1
                    loginWithLoginModel()
                } else if (connectType == AuthShadowActivity.ConnectType.GOOGLE) {
                    val (account, idToken) = data.getParcelableExtra<ThirdPartyModel.GoogleModel>("key_connect_data")
                    loginModel = LoginModel("google", null, null, account, idToken)
                    this.connectType = 2
                    loginWithLoginModel()
                } else if (connectType == AuthShadowActivity.ConnectType.ACCOUNT_KIT) {
                    // On RETRY the auth screen has already returned a finished LoginResultModel,
                    // so this skips the network login and handles the result directly. loginModel
                    // is still set so handleLoginResult can log it as phone.
                    if (resultCode == AuthShadowActivity.ResultCode.RETRY) {
                        loginModel = LoginModel("phone", null, null, null, null)
                        this.connectType = 3

                        val loginRespResult: LoginResultModel = data.getParcelableExtra("loginModel")
                        handleLoginResult(loginRespResult, data.getBooleanExtra("key_is_set_password", false))
                    } else {
                        val (wAccount) = data.getParcelableExtra<ThirdPartyModel.AccountKitModel>("key_connect_data")
                        loginModel = LoginModel("phone", null, null, wAccount, null)
                        this.connectType = 3
                        loginWithPhoneNumber()
                    }
                } else if (connectType == AuthShadowActivity.ConnectType.LINE) {
                    val authCode = data.getStringExtra("key_connect_data")
                    loginModel = LoginModel("line", null, null, authCode, "")
                    this.connectType = 6
                    loginWithLoginModel()
                }
            }
            // Email results: the account is cached when the returned model has a user. Then the
            // result code decides the path: RETRY or OK completes a login, 3 continues as an
            // otp_email registration, and anything else finishes through the deep-link path only
            // if the user is already registered.
            6 -> {
                data ?: return

                val model = data.getParcelableExtra<LoginResultModel>("loginModel")

                model.user?.let {
                    // 缓存登录的账号
                    val email = data.getStringExtra("email")
                    val password = data.getStringExtra("password")
                    EmailAccountCache.saveLogin(it, email, password)
                }

                if (resultCode == AuthShadowActivity.ResultCode.RETRY || resultCode == Activity.RESULT_OK) {
                    loginModel = LoginModel("email", null, null, null, null)
                    handleLoginResult(model, data.getBooleanExtra("key_is_set_password", false))
                } else if (resultCode == 3) {
                    // An existing registerModel is kept. Otherwise one is created with mode
                    // otp_email, which RegisterResultCallback maps to the email login type and the
                    // client_auth event.
                    if (registerModel == null) {
                        registerModel = RegisterModel()
                        registerModel?.mode = "otp_email"
                    }
                    registerCallback.onNext(model)
                } else {
                    // 已经注册了
                    if (UserManager.isRegisteredUser()) {
                        resolveDeepLinkAndFinish(true)
                    }
                }
            }
            // Returned by ResetPasswordActivity after a phone registration. When no registerModel
            // exists, it is rebuilt from loginModel's token and mode before being passed to
            // registerCallback.
            111 -> {
                data ?: return
                if (Activity.RESULT_OK == resultCode) {
                    if (registerModel == null) {
                        registerModel = RegisterModel()
                        registerModel?.token = loginModel?.token
                        registerModel?.mode = loginModel?.loginMode
                    }
                    val loginResultModel: LoginResultModel = data.getParcelableExtra("loginModel")
                    registerCallback.onNext(loginResultModel)
                }
            }
            // 112 comes from the phone button and 108 from PhoneLoginCallback. OK and RETRY are
            // handled the same way, as a completed phone login; ACCOUNT_KIT_ERROR continues as an
            // otp_message registration.
            108, 112 -> {
                data ?: return
                // 手机号登录
                if (Activity.RESULT_OK == resultCode) {
                    loginModel = LoginModel("phone", null, null, null, null)
                    connectType = 3
                    val loginRespResult: LoginResultModel = data.getParcelableExtra("loginModel")
                    handleLoginResult(loginRespResult, data.getBooleanExtra("key_is_set_password", false))
                } else if (resultCode == AuthShadowActivity.ResultCode.ACCOUNT_KIT_ERROR) {
                    if (registerModel == null) {
                        registerModel = RegisterModel()
                        registerModel?.mode = "otp_message"
                    }
                    val loginRespResult: LoginResultModel = data.getParcelableExtra("loginModel")
                    registerCallback.onNext(loginRespResult)
                } else if (resultCode == AuthShadowActivity.ResultCode.RETRY) {
                    loginModel = LoginModel("phone", null, null, null, null)
                    connectType = 3
                    val loginRespResult: LoginResultModel = data.getParcelableExtra("loginModel")
                    handleLoginResult(loginRespResult, data.getBooleanExtra("key_is_set_password", false))
                }
            }

            // Reached after the registration onboarding screen, whatever its result code, and
            // continues with isRegister true.
            101 -> {
                resolveDeepLinkAndFinish(true)
            }
            else -> {
                mProgress.dismiss()
            }
        }
    }

    /**
     * Only CANCELED and FAILED return false, and only FAILED shows a message. Every other code
     * counts as OK.
     */
    private fun isConnectResultOk(resultCode: Int): Boolean {
        when (resultCode) {
            AuthShadowActivity.ResultCode.CANCELED -> {
                return false
            }
            AuthShadowActivity.ResultCode.FAILED -> {
                showMessage(getString(R.string.user_warning_connect_third_party_fail))
                return false
            }
            else -> {
                return true
            }
        }
    }

    /**
     * fetchNextStep only starts an asynchronous request, so pendingNextStep may still be unset
     * when navigateToNextStep reads it. A user missing stageName stops here with an error, and the
     * screen stays open.
     */
    private fun navigateAfterLogin(isRegister: Boolean) {
        fetchNextStep()
        val user = UserManager.getCurrentUser()
        if (user?.stageName == null) {
            showMessage(getString(R.string.tip_unknown_error))
            return
        }
        if (isRegister) {
            // The result returns as request 101, which calls resolveDeepLinkAndFinish(true).
            startActivityForResult(Intent(this, NuxInfoActivity::class.java), 101)
        } else {
            resolveDeepLinkAndFinish(false)
        }
    }

    /**
     * deeplink跳转
     */
    private fun resolveDeepLinkAndFinish(isRegister: Boolean) {
        // An explicit link with an http, https or sm prefix is opened and the screen finishes
        // without calling completeLogin, so onLoginSuccess and the onboarding step are skipped.
        // Any other non-empty value, for example "abc", hides the keyboard and completes normally.
        if (!TextUtils.isEmpty(mDeepLinkUrl)) {
            if (mDeepLinkUrl?.startsWith("http://") == true || mDeepLinkUrl?.startsWith("https://") == true || mDeepLinkUrl?.startsWith("sm://") == true) {
                DeepLinkHandler.openUrl(this, mDeepLinkUrl)
                UserPreferences.isDeepLinkLoginUser = true
                finish()
            } else {
                KeyboardUtils.hideKeyboardForActivity(this)
                completeLogin(isRegister)
            }
        } else if (AppPreferences2.getDeferLinkEnabled() && DeviceUtils3.isGooglePlayServicesAvailable()) {
            // Deferred links are checked only when the preference allows it and Play Services are
            // available. Otherwise completeLogin runs immediately.
            AppLinkData.fetchDeferredAppLinkData(this, object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    if (appLinkData != null) {
                        val url = appLinkData.targetUri.toString()
                        // A link that carries a content language is stored as the preferred
                        // language, and login completes normally. A link without one is opened as
                        // a link, and the screen finishes.
                        val contentLang = SmLinks.builder.parseContentLanguage(url)
                        if (!contentLang.isNullOrEmpty()) {
                            Log.v("DeferLink", "fetchDeferredAppLinkData: code = $contentLang")
                            AppPreferences2.setPreferContentLanguage(contentLang)
                            EventLogger.getInstance().logDeferLink("facebook", url, ActivityUtils.getPageSource(this@BaseLoginActivity))
                            completeLogin(isRegister)
                        } else {
                            DeepLinkHandler.openUrl(this@BaseLoginActivity, url)
                            UserPreferences.isDeepLinkLoginUser = true
                            EventLogger.getInstance().logAppLink(true, url)
                            finish()
                        }
                    } else {
                        // With no deferred app link, the link is fetched from DeepLinkManager. A
                        // link that openRouterUrl cannot open, an empty link, a network failure
                        // and an API error all end in completeLogin.
                        DeepLinkManager.fetchDeepLink(this@BaseLoginActivity)
                            .subscribe(object : ApiObserver<DeepLink>() {

                                override fun onSuccess(model: DeepLink) {
                                    if (!TextUtils.isEmpty(model.deepLink)) {
                                        model.deepLink = DeepLinkManager.appendFromTag(model.deepLink)
                                        if (!DeepLinkHandler.openRouterUrl(this@BaseLoginActivity, model.deepLink)) {

                                            completeLogin(isRegister)
                                        } else {
                                            UserPreferences.isDeepLinkLoginUser = true
                                            EventLogger.getInstance().logAppLink(true, model.deepLink)
                                            finish()
                                        }
                                    }else {
                                        completeLogin(isRegister)
                                        EventLogger.getInstance().logAppLink(false, null)
                                    }
                                }

                                override fun onDestroy2() {
                                    completeLogin(isRegister)
                                    EventLogger.getInstance().logAppLink(false,"network_error")
                                }

                                override fun showError(errorCode: Int, message: String) {
                                    completeLogin(isRegister)
                                    EventLogger.getInstance().logAppLink(false, message)
                                }

                                // Clears the first-use deep-link flag after the fetch ends,
                                // whatever its outcome.
                                override fun onFinish() {
                                    AppPreferences2.setIsFirstUseDeeplinkBoot(false)
                                }
                            })
                    }
                }
            })
        } else {
            completeLogin(isRegister)
        }
    }

    /**
     * The deep-link flag is reset before logging, so the logged is_deeplink value is the reset
     * value. Both branches end in finish(), so the next screen must be started before it.
     */
    private fun completeLogin(isRegister: Boolean) {
        UserPreferences.isDeepLinkLoginUser = false
        EventLogger.getInstance()
            .logEvent(
                pageName,
                "request",
                "deeplink",
                pageSource,
                CollectionUtils2.newMapOf("is_deeplink", UserPreferences.isDeepLinkLoginUser)
            )
        if (isRegister) {
            navigateToNextStep()
        } else {
            onLoginSuccess()
        }

        finish()
    }

    /**
     * A step list containing AGE_VERIFICATION leads to the age screen, and any other value,
     * including null, leads to the friends guide. In both cases a missing content language code
     * sends the user to the language check first, passing the step to continue with.
     */
    private fun navigateToNextStep() {
        val nextStep = pendingNextStep
        if (nextStep != null && nextStep.contains(NuxStep.SupportSteps.AGE_VERIFICATION)) {
            if (TextUtils.isEmpty(AppPreferences2.getContentLanguageCode2())) {
                AppRouter.checkNuxLanguage(this, NuxStep.SupportSteps.AGE_VERIFICATION)
            } else {
                AppRouter.jumpToAge(this, true, 3)
            }
        } else {
            if (TextUtils.isEmpty(AppPreferences2.getContentLanguageCode2())) {
                AppRouter.checkNuxLanguage(this, NuxStep.SupportSteps.PYML)
            } else {
                startActivity(Intent(this, NuxGuideFriendsActivity::class.java))
            }
        }
    }

    /**
     * Asks for the step after PROFILE_EDIT through the write-through cache transformer. Errors and
     * network failures are ignored, so pendingNextStep keeps its previous value.
     */
    private fun fetchNextStep() {

        ApiHolder.API.postNextStepRequest(NuxStep.SupportSteps.getNextStep(NuxStep.SupportSteps.PROFILE_EDIT))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<NuxStep?>() {
                override fun onSuccess(nuxStep: NuxStep?) {
                    // A null response or a null mNext is stored as an empty string rather than
                    // null.
                    pendingNextStep = nuxStep?.mNext ?: ""
                }

                override fun showError(errorCode: Int, message: String?) {
                }

                override fun onFinish() {
                }

                override fun onDestroy2() {
                }
            })
    }

    /**
     * Error 141001 turns a phone or third-party login into a registration with the same token. For
     * any other mode with that code, no branch runs and no message is shown.
     */
    private inner class LoginResultCallback : BaseNetworkCallback<LoginResultModel>() {
        override fun onSuccess(loginRespResult: LoginResultModel) {
            handleLoginResult(loginRespResult, false)
        }

        override fun showError(errorCode: Int, message: String) {
            if (errorCode == 141001) {
                if ("phone" == loginModel?.loginMode) {
                    registerModel = RegisterModel()
                    registerModel?.token = loginModel?.token
                    registerModel?.mode = loginModel?.loginMode
                    submitRegistration()
                } else if ("facebook" == loginModel?.loginMode
                    || "google" == loginModel?.loginMode
                    || "line" == loginModel?.loginMode
                ) {
                    registerModel = RegisterModel()
                    registerModel?.emailAddress = ""
                    registerModel?.password = ""
                    // The auth service code is copied only when present, and the token is copied
                    // in both cases.
                    if (null != loginModel?.authServiceCode) {
                        registerModel?.authServiceCode = loginModel?.authServiceCode
                        registerModel?.token = loginModel?.token
                    } else {
                        registerModel?.token = loginModel?.token
                    }
                    registerModel?.mode = loginModel?.loginMode
                    submitRegistration()
                }
            } else {
                showMessage(getString(R.string.tip_unknown_error))
                reportLoginFailure(errorCode)
            }
        }

    }

    /**
     * Receives real registration responses as well as results that onActivityResult passes in
     * directly through onNext. Both paths rely on registerModel being set first.
     */
    private inner class RegisterResultCallback : BaseNetworkCallback<LoginResultModel>() {
        override fun onSuccess(loginRespResult: LoginResultModel) {
            val registerModel = registerModel ?: return showMessage(getString(R.string.tip_unknown_error))

            if (presenter.isLoginSuccessful(loginRespResult)) {
                // A null register type logs an error and returns, with no message and no
                // navigation.
                val loginMode = presenter.getRegisterType(registerModel)
                        ?: return AppLog.error("register error: no register type equal")


                // Maps the register type to the login type for the event log. For example,
                // "otp_message" gives "phone" here and "facebook_phone_auth" below. The analytics
                // events are sent only when both mappings are non-null.
                val loginType: String? = when (loginMode) {
                    "facebook_register" -> "facebook"
                    "google_register" -> "google"
                    "email_register" -> "email"
                    "facebook_phone_register" -> "phone"
                    "line" -> "line"
                    "otp_email" -> "email"
                    "otp_message" -> "phone"
                    else -> null
                }

                val eventType: String? = when (loginMode) {
                    "facebook_register" -> "facebook_auth"
                    "google_register" -> "google_auth"
                    "email_register", "otp_email" -> "client_auth"
                    "facebook_phone_register", "otp_message" -> "facebook_phone_auth"
                    "line" -> "line_auth"
                    else -> null
                }
                if (loginType != null && eventType != null) {
                    AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "complete_registration", hashMapOf<String, Any>().apply {
                        this["type"] = eventType
                    })
                    val bundle = Bundle()
                    bundle.putString("type", eventType)
                    FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("complete_registration", bundle)
                    EventLogger.getInstance().logEvent(
                        pageName,
                        "register",
                        loginType,
                        pageSource,
                        CollectionUtils2.newMapOf("result", "success", "isPhoneFirst", if (AppPreferences2.getIsPhoneFirstMccDevice()) "true" else "false")
                    )
                }
                // navigateAfterLogin(true) opens onboarding with request 101. The completion flag
                // is then set whether or not that navigation happened.
                navigateAfterLogin(true)
                UserPreferences.isRegisterComplete = true
            } else {
                showMessage(getString(R.string.tip_unknown_error))
            }
        }

        override fun showError(errorCode: Int, message: String) {
            var uploadLoginType: String? = null
            val registerModel = registerModel ?: return showMessage(getString(R.string.tip_unknown_error))
            // Like onSuccess, a missing model or type returns early, and an unmapped type returns
            // without logging or showing anything.
            val registerType = presenter.getRegisterType(registerModel) ?: return AppLog.error("register error: no register type equal")

            when (registerType) {
                "facebook_register" -> {
                    uploadLoginType = "facebook"
                }
                "google_register" -> {
                    uploadLoginType = "google"
                }
                "email_register" -> {
                    uploadLoginType = "email"
                }
                "facebook_phone_register" -> {
                    uploadLoginType = "phone"
                }
                "line" -> {
                    uploadLoginType = "line"
                }
                "otp_email" -> uploadLoginType = "email"
                "otp_message" -> uploadLoginType = "phone"
            }
            if (uploadLoginType == null) {
                return
            }
            EventLogger.getInstance()
                .logEvent(
                    pageName,
                    "register",
                    uploadLoginType,
                    pageSource,
                    CollectionUtils2.newMapOf("result", String.format("failed: %s", errorCode.toString()))
                )
            // Error 202007 gets its own message; every other code gets the generic one.
            if (errorCode != 202007) {
                showMessage(getString(R.string.tip_unknown_error))
            } else {
                showMessage(getString(R.string.tip_upload_repeat_token))
            }
        }
    }

    /**
     * Handles the phone-number login request. Success continues on the password screen as request
     * 108.
     */
    private inner class PhoneLoginCallback : BaseNetworkCallback<LoginRespResult>() {
        override fun onSuccess(loginRespResult: LoginRespResult) {
            ResetPasswordActivity.startForLoginResult(this@BaseLoginActivity, loginRespResult, 108)
        }

        override fun showError(errorCode: Int, message: String) {
            // Error 141001 switches to phone registration with the same token and mode. Other
            // errors show the generic message and log the failure.
            if (errorCode == 141001) {
                // 手机号注册
                registerModel = RegisterModel()
                registerModel?.token = loginModel?.token
                registerModel?.mode = loginModel?.loginMode
                submitPhoneRegistration()
            } else {
                showMessage(getString(R.string.tip_unknown_error))
                reportLoginFailure(errorCode)
            }

        }
    }

    /**
     * Errors are forwarded to registerCallback.showError, so failures here are logged and shown as
     * registration failures.
     */
    private inner class BindPasswordCallback : BaseNetworkCallback<LoginRespResult>() {
        override fun onSuccess(loginRespResult: LoginRespResult) {
            ResetPasswordActivity.startForLoginResult(this@BaseLoginActivity, loginRespResult, 111)
        }

        override fun showError(errorCode: Int, message: String) {
            registerCallback.showError(errorCode, message)
        }
    }

    /**
     * Shared base for the request callbacks: onFinish dismisses progress, and onDestroy2 shows the
     * network error message. The default showError shows the server message, or the generic text
     * when that message is empty; each callback shown here overrides it.
     */
    abstract inner class BaseNetworkCallback<M> : ApiObserver<M>() {
        override fun onFinish() {
            mProgress.dismiss()
        }

        override fun showError(errorCode: Int, message: String) {
            if (message.isEmpty()) {
                ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
            } else {
                ToastUtils.show(message)
            }
        }

        override fun onDestroy2() {
            showMessage(getString(R.string.network_error))
        }
    }

}
