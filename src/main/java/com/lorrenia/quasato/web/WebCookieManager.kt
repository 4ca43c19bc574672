/*
 * Holds the process-wide WebView CookieManager, writes key-value cookies for a URL and persists
 * them. It uses CookieSyncManager below API 21 and flush() from 21 on.
 */
package com.lorrenia.quasato.web

import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.lorrenia.quasato.QuasaToApplication

object WebCookieManager {

    private val cookieManager : CookieManager by lazy {
        CookieManager.getInstance()
    }

    /**
     * Runs on first access of the object, so CookieSyncManager.getInstance() in setCookies finds
     * an instance on older API levels.
     */
    init {
        CookieSyncManager.createInstance(QuasaToApplication.getAppContext())
    }

    /**
     * 开启或关闭第三方Cookie
     */
    fun setThirdPartyCookiesEnabled(webView: WebView, enabled: Boolean) {
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, enabled)
        }
    }

    /**
     * WebView Cookies，按键值对逐个设置
     *
     * @param url 要设置 Cookie 的地址
     * @param params 依次为键、值
     */
    fun setCookies(url: String, vararg params: Any) {
        // Expects an even count, read as key, value pairs; e.g. ("a", 1, "b", 2) sets "a=1;" then
        // "b=2;".
        var i = 0
        while (i < params.size) {
            cookieManager.setCookie(url, "${params[i]}=${params[i + 1]};")
            i += 2
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.flush()
        }
    }
}
