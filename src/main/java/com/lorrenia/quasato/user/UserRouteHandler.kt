/*
 * Sets up the user module when the router loads it and answers path queries from other modules.
 * load registers two API response handlers, subscribes LogoutEventConsumer to logout events and
 * registers four activity routes. The first handler meets the logout code with one non-cancelable
 * dialog per activity whose button logs out; loggingOut and lastDialogActivityHash stop repeated
 * responses from stacking dialogs. The second handler turns the kick-out code into a new login
 * request on the main thread.
 */
package com.lorrenia.quasato.user

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.byte_.route.ModuleProvider
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.kit.ResponseChecker
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.user.login.EmailLoginActivity
import com.lorrenia.quasato.user.login.LoginDialogActivity
import com.lorrenia.quasato.user.login.LoginPageActivity
import com.lorrenia.quasato.user.login.email.ui.InputEmailActivity

class UserRouteHandler : ModuleProvider {

    /**
     * True while a logout dialog is pending; it is written both in check and in main-thread dialog
     * callbacks.
     */
    @Volatile
    private var loggingOut = false

    /**
     * Hash of the activity that last received the dialog; a different current activity resets
     * loggingOut, so it can get its own dialog.
     */
    private var lastDialogActivityHash: Int? = null

    /**
     * Response code that leads to the logout dialog, while kickOutCode below leads to a login
     * request.
     */
    val logoutCode = 600001

    override fun getModuleName(): String = "user"

    val kickOutCode = 140010

    override fun load() {
        com.quavarex.lego.c.f(com.quavarex.lego.factory.a::class.java)
        //添加状态码处理
        ApiObserver.addHandler(object : ResponseChecker {
            override fun check(code: Int, message: String?): Boolean {
                // With no current AppCompatActivity there is nowhere to show a dialog, so the
                // handler returns false.
                val activity = StateManager.getInstance().currentActivity as? AppCompatActivity ?: return false
                if (lastDialogActivityHash == null || lastDialogActivityHash != activity.hashCode()) {
                    loggingOut = false
                }
                if (loggingOut) return false
                if (code == logoutCode && UserManager.isLoggedIn()) {
                    EventLogger.getInstance().logEvent(StateManager.getInstance().getPageName(),
                            "api",
                            "logout",
                            StateManager.getInstance().currentPageId(),
                            CollectionUtils2.newMapOf("code", code, "message", message))

                    // Set before posting, so further logout codes for the same activity return
                    // false until the dialog is dismissed or its button is pressed.
                    loggingOut = true
                    lastDialogActivityHash = activity.hashCode()

                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            // If the activity died before the post ran, the flag is cleared so a
                            // later response can try again.
                            if (!ActivityUtils.isActivityAlive(activity as Activity)) {
                                loggingOut = false
                                return
                            }
                            // Both the button and the dismiss listener clear loggingOut, so a
                            // later logout code can show the dialog again.
                            AlertDialog.Builder(activity as Context)
                                    .setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.log_out, DialogInterface.OnClickListener { di, i ->
                                        loggingOut = false
                                        UserManager.logout()
                                    })
                                    .setOnDismissListener(DialogInterface.OnDismissListener { di ->
                                        loggingOut = false
                                    })
                                    .show()
                            lastDialogActivityHash = activity.hashCode()
                        }
                    })
                    return true
                }
                return false
            }
        })

        //添加被迫下线
        ApiObserver.addHandler(object : ResponseChecker {

            override fun check(code: Int, message: String?): Boolean {
                if (code == kickOutCode) {
                    // Runs LoginRequestRunnable on the main thread, and only this code returns
                    // true.
                    MainThreadUtils.runOnMainThread(LoginRequestRunnable)
                    return true
                }
                return false
            }
        })

        // The returned Disposable is not kept, so this subscription is never disposed here.
        UserManager.observeLogout().subscribe(LogoutEventConsumer)
        registerRoutes()
    }

    override fun dispatch(uri: Uri, vararg params: Any?): Any? {
        // Paths are lowercased before comparing, so "/GETUSERID" and "/getuserid" both return the
        // current user id; unknown paths return null.
        return if (uri.path?.toLowerCase() == "/islogin") {
            UserManager.isLoggedIn()
        } else if (uri.path?.toLowerCase() == "/getUserId".toLowerCase()) {
            UserManager.getCurrentUserId()
        } else if (uri.path?.toLowerCase() == "/getContentLanguageCode".toLowerCase()) {
            // Returns an empty string instead of the stored code when the content-language flag is
            // off.
            if (AppPreferences2.getNeedContentLanguageSet()) {
                AppPreferences2.getContentLanguageCode()
            } else {
                ""
            }
        } else if (uri.path?.toLowerCase() == "/getContentLanguage".toLowerCase()) {
            AppPreferences2.getSettingContentLanguageShowName()
        } else if (uri.path?.toLowerCase() == "/setContentLanguageCode".toLowerCase()) {
            // The first extra param must be a String; a missing param or another type throws.
            AppPreferences2.setContentLanguageCode(params[0] as String)
        } else null
    }

    private fun registerRoutes() {
        AppRouter.registerRoute(com.quavarex.do_.Route("^/register/email", InputEmailActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/login/email", EmailLoginActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/login_dialog", LoginDialogActivity::class.java), false)
        AppRouter.registerRoute(com.quavarex.do_.Route("^/login_page", LoginPageActivity::class.java), false)
    }

}
