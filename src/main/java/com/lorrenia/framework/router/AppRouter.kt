package com.lorrenia.framework.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.utils.AppLog
import java.util.Locale

/**
 * What other modules ask of the app module, without depending on its classes: each call goes
 * through ModuleRouter to the "app" module's handler (AppRouteHandler) under its path, with the
 * arguments in the order that handler reads them.
 */
object AppRouter {

    private fun call(path: String, vararg params: Any?): Any? = ModuleRouter.open("app", path, *params)

    /** Registers a deep-link route (a Route); main: whether it belongs to the main route table. */
    @JvmStatic
    fun registerRoute(route: Any, main: Boolean) {
        call("/registerRoute", route, main)
    }

    @JvmStatic
    fun register(route: Any, main: Boolean) = registerRoute(route, main)

    /** Opens the deep link url; true when a route took it. */
    @JvmStatic
    fun openRoute(context: Context, url: String, requestCode: Int?, extras: Map<String, Any?>?): Boolean =
        call("/openRoute", context, url, requestCode, extras) as? Boolean ?: false

    @JvmStatic
    fun reportError(code: String, message: String?, detail: String?) {
        call("/errorReport", code, message, detail)
    }

    /** Reports an error with its details, sent as JSON (each as its text: Gson writes no Class, which ApiObserver gives). */
    @JvmStatic
    fun reportErrorWithDetail(code: String, message: String?, detail: Map<String, Any?>?) {
        reportError(code, message, detail?.let { AppLog.toJson(it.mapValues { e -> e.value?.toString() }) })
    }

    /** Reports a gateway error of the party (0) or live (1) rooms. */
    @JvmStatic
    fun reportGatewayError(type: Int, detail: MutableMap<String, Any>) {
        call("/gatewayErrorReport", type, detail)
    }

    @JvmStatic
    fun postCatchedException(throwable: Throwable) {
        call("/postCatchedException", throwable)
    }

    @JvmStatic
    fun isAppInForeground(): Boolean = call("/app/isAppInForeground") as? Boolean ?: false

    @JvmStatic
    fun isPlayerFloatingWindowOpen(): Boolean = call("/app/isPlayerFloatingWindowOpen") as? Boolean ?: false

    /** The logged-in user's id, asked of the "user" module (UserRouteHandler); null when none. */
    @JvmStatic
    fun getUserId(): String? = ModuleRouter.open("user", "/getUserId")?.toString()

    /** The user's gold balance as the app module's wallet holds it; 0 until it is known. */
    @JvmStatic
    fun getGold(): Long = call("/getGold") as? Long ?: 0L

    @JvmStatic
    fun setGold(gold: Long) {
        call("/setGold", gold)
    }

    /** The chosen content languages, comma separated, from the "user" module; "" when not set. */
    @JvmStatic
    fun getContentLanguageCode(): String? = ModuleRouter.open("user", "/getContentLanguageCode") as String?

    @JvmStatic
    fun isApiLoggingEnabled(): Boolean = call("/config/enableApiLogging") as? Boolean ?: false

    @JvmStatic
    fun getGaid(): String? = call("/getGAID") as String?

    @JvmStatic
    fun getAppsFlyerUid(): String? = call("/getAppsFlyerUID") as String?

    @JvmStatic
    fun getDeviceLocale(): Locale? = call("/getDeviceLocale") as Locale?

    @JvmStatic
    fun setAppLanguage(context: Context, locale: Locale) {
        call("/setAppLanguage", context, locale)
    }

    @JvmStatic
    fun setLanguageResetApp(context: Context, locale: Locale) {
        call("/setLanguageResetApp", context, locale)
    }

    @JvmStatic
    fun checkNuxLanguage(context: Context, step: String?) {
        call("/checkNuxLanguage", context, step)
    }

    @JvmStatic
    fun forceFinishLive() {
        call("/forceFinishLive")
    }

    @JvmStatic
    fun updateUserLevel(level: Int?) {
        call("/userLevelUpdate", level)
    }

    @JvmStatic
    fun preloadProfileVisitAnim() {
        call("/preloadProfileVisitAnim")
    }

    @JvmStatic
    fun loadPhoneContacts(): Any? = call("/loadPhoneContacts")

    /** Class names of the pages where no prompt may interrupt the user. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun getNoisturbingPageList(): List<String> = call("/getNoisturbingPageList") as List<String>? ?: emptyList()

    @JvmStatic
    fun replaceHashAtTagToSpanText(source: String, context: Context, normalColor: Int, pressedColor: Int): CharSequence? =
        call("/replaceHashAtTagToSpanText", source, context, normalColor, pressedColor) as CharSequence?

    @JvmStatic
    fun getWebPageFragment(url: String, showTitle: Boolean): Fragment = call("/getWebPageFragment", url, showTitle) as Fragment

    /** Checks the free storage before a recording; false when it is full. */
    @JvmStatic
    fun checkFullBasic(activity: Activity, showDialog: Boolean, finishOnFull: Boolean): Boolean =
        call("/checkFull", activity, showDialog, finishOnFull, null) as? Boolean ?: false

    @JvmStatic
    fun getPath(activity: Activity, fallback: String): String = call("/getRecordDirPath", activity) as String? ?: fallback

    @JvmStatic
    fun jumpToMain(context: Context) {
        call("/jumpToMain", context)
    }

    /**
     * The report screen for an id of a report type (the app's "/jumpToReport" route, whose fourth
     * argument is 0 here); the flag is the fifth argument that report type 4 (a chat) takes.
     */
    @JvmStatic
    fun jumpToReport(context: Context, type: Int, id: String) {
        call("/jumpToReport", context, type, id, 0)
    }

    @JvmStatic
    fun jumpToReportWithFlag(context: Context, type: Int, id: String, flag: Boolean) {
        call("/jumpToReport", context, type, id, 0, flag)
    }

    @JvmStatic
    fun jumpToNewMain(context: Context): Any? = call("/jumpToNewMain", context)

    @JvmStatic
    fun jumpToDiamonds(context: Context, source: Int) {
        call("/jumpToDiamondsActivity", context, source)
    }

    @JvmStatic
    fun jumpToVip(context: Context) {
        call("/jumpToVip", context)
    }

    @JvmStatic
    fun jumpToAge(context: Context, fromLogin: Boolean, step: Int) {
        call("/jumpToAge", context, fromLogin, step)
    }

    @JvmStatic
    fun jumpToTermsOfService(context: Context) {
        call("/web/termsofservice", context)
    }

    @JvmStatic
    fun jumpToPrivacyPolicy(context: Context) {
        call("/web/privacypolicy", context)
    }

    @JvmStatic
    fun jumpToFacebookFriends(context: Context) {
        call("/jumpToFaceBookFriendActivity", context)
    }

    @JvmStatic
    fun jumpToContactsFriends(context: Context) {
        call("/jumpToContactsFriendPage", context)
    }

    @JvmStatic
    fun jumpToDevelopActivity(context: Context) {
        call("/jumpToDevelopActivity", context)
    }

    @JvmStatic
    fun openWebPage(context: Context, url: String?) {
        call("/web/webpage", context, url)
    }

    @JvmStatic
    fun openWebActivity(context: Context, url: String?) {
        call("/web/webactivity", context, url)
    }

    @JvmStatic
    fun launchWeb(context: Context, url: String?) {
        call("/launchWeb", context, url)
    }

    @JvmStatic
    fun launchImageViewer(context: Context, uri: Uri) {
        call("/launchImageViewer", context, uri)
    }
}
