/*
 * Collects a password on an email sign-up screen, checks its length as the user types, and submits
 * it with the email address and token taken from the launching intent. The text listener enables
 * the confirm button only for passwords of 6 to 20 characters. A click passes the password to the
 * presenter's register call, whose result goes to the shared apiObserver. That observer shows
 * field warnings or toasts on failure; on an accepted login result it sends analytics events, sets
 * RESULT_OK and closes the screen. The progress dialog is shown before the request and dismissed
 * in the observer's onFinish.
 */
package com.lorrenia.quasato.user.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.view.InputEditText

class EmailRegisterActivity : MvpActivity<LoginContract.Presenter, LoginContract.View>(), LoginContract.View {

    private var resultCode = Activity.RESULT_CANCELED
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val tvTip by bindView<TextView>(R.id.tv_email_tip)
    private val edtInput by bindView<InputEditText>(R.id.et_email_input)
    private val btnConfirm by bindView<QuasaToButton>(R.id.btw_email_confirm)
    /**
     * Set just before the field is cleared in setupViews, so that an empty-text callback from that
     * clear does not show the empty-password warning. Any later callback, empty or not, resets it.
     */
    private var suppressEmptyWarning = false
    /**
     * Both bounds are inclusive. For example, lengths 6 and 20 enable the button, while 5 and 21
     * show a warning.
     */
    private val minPasswordLength = 6
    private val maxPasswordLength = 20
    private var password = ""
    private val progressDialog by lazy { ProgressDialogHelper(this) }
    /**
     * Read lazily from the intent on first use, which is the first register call in the click
     * handler.
     */
    private val emailAddress: String by lazy { intent.getStringExtra("email") }
    private val emailToken: String by lazy { intent.getStringExtra("user_email_token") }

    override fun createPresenter(): LoginContract.Presenter {
        return createLoginPresenter()
    }

    fun createLoginPresenter(): LoginContract.Presenter {
        return EmailRegisterPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_register)
        setupViews()
        bindEvents()
    }

    private fun setupViews() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        edtInput.hint = getString(R.string.Password)
        tvTip.text = getString(R.string.Please_set_at_least_characters2)
        edtInput.setInputMode(InputEditText.InputMode.password)
        // The flag must be set before the text is cleared, because the clear is what can trigger
        // the empty callback it swallows.
        suppressEmptyWarning = true
        edtInput.text = ""
        btnConfirm.style = QuasaToButton.Style.white
        edtInput.setFocus(true)
        // The field was just cleared, so confirm starts disabled until the listener accepts a
        // valid length.
        if (edtInput.text.isEmpty()) {
            btnConfirm.clickAble = false
        }
    }

    private fun bindEvents() {
        edtInput.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                if (text.isNullOrEmpty()) {
                    // Swallows one empty callback after the programmatic clear. Later empty input
                    // warns and disables confirm.
                    if (suppressEmptyWarning) {
                        suppressEmptyWarning = false
                    } else {
                        edtInput.warning = getString(R.string.user_warning_password_empty)
                        btnConfirm.clickAble = false
                    }
                } else {
                    suppressEmptyWarning = false
                    // Length is checked on the field's current text, not on the callback argument.
                    if (edtInput.text.length < minPasswordLength) {
                        edtInput.warning = getString(R.string.Please_set_at_least_characters)
                        btnConfirm.clickAble = false
                    } else if (edtInput.text.length > maxPasswordLength) {
                        edtInput.warning = getString(R.string.Please_max_pw_tips)
                        btnConfirm.clickAble = false
                    } else {
                        btnConfirm.clickAble = true
                        edtInput.warning = ""
                    }
                }
            }
        }
        btnConfirm.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                password = edtInput.text
                // Second guard: confirm can still be clicked with empty text if the widget ignores
                // clickAble.
                if (password.isEmpty()) {
                    edtInput.warning = getString(R.string.user_warning_password_empty)
                    btnConfirm.clickAble = false
                } else {
                    setProgressVisible(true)
                    (presenter as LoginContract.Presenter).register(emailAddress, emailToken, password)
                            .subscribe(apiObserver)
                    // The observer's disposable goes to the base activity's addDisposable after
                    // subscribing.
                    addDisposable(apiObserver.getDisposable())
                }
                // Logged on every click, including clicks rejected for empty input.
                EventLogger.getInstance().logEvent(pageName, "click", "password_confirm", sourceName, null)
            }
        })
    }

    /**
     * This is a property initialised at construction, so it exists before onCreate binds the click
     * listener that subscribes it.
     */
    private val apiObserver = object : ApiObserver<LoginResultModel>() {
        override fun showError(errorCode: Int, errorMessage: String?) {
            when (errorCode) {
                // These two server codes show the message on the field rather than as a toast.
                // They fall back to the same too-short and too-long strings the local checks use.
                202104 -> edtInput.warning = errorMessage
                        ?: getString(R.string.Please_set_at_least_characters)
                202105 -> edtInput.warning = errorMessage
                        ?: getString(R.string.Please_max_pw_tips)
                else -> ToastUtils.show(errorMessage ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }
            // The result records the code, for example "failed: 202104" for the first branch.
            EventLogger.getInstance().logEvent(pageName, "register", "email", sourceName, CollectionUtils2.newMapOf(
                    "result", "failed: %s".format(errorCode.toString())
            ))
        }

        override fun onSuccess(model: LoginResultModel) {
            // Only a true result leads to analytics and finishing. If it returns false, the screen
            // stays open with no message.
            if (UserManager.processLoginResult(model, 4)) {
                EventLogger.getInstance().logEvent(pageName, "register", "email", sourceName, CollectionUtils2.newMapOf(
                        "result", "success",
                        "isPhoneFirst", if (AppPreferences2.isPhoneFirstMccDevice) "true" else "false"
                ))
                val map = ArrayMap<String, Any?>().apply {
                    put("type", "client_auth")
                }
                // AppsFlyer and Firebase receive the same event name and type value.
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "complete_registration", map)
                val fbBundle = Bundle()
                fbBundle.putString("type", "client_auth")
                FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("complete_registration", fbBundle)
                resultCode = Activity.RESULT_OK
                // Leaving by the toolbar's back arrow finishes without setting a result, so the
                // caller gets the default cancelled result.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        override fun onFinish() {
            // Dismisses the dialog that the click showed, so the dialog does not stay up after the
            // request ends.
            setProgressVisible(false)
        }

        override fun onDestroy2() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error))
        }

    }

    /**
     * The dialog is created lazily on the first show.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    /**
     * Used as the page argument of every EventLogger call here.
     */
    override fun getPageName(): String {
        return "signup_page_mail"
    }
}
