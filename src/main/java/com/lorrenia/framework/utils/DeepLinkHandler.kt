/*
 * Turns a link string into an in-app route, an external view intent or a web page. openUrl is the
 * main entry: it first handles the outer webview form, then tries the router through
 * openRouterUrl, and falls back to a web screen for http links. Before routing, normalizeUrl
 * strips a known link host. After a successful route, the promotion_id query value is kept in the
 * shared promotionId field.
 */
package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.getQueryParam
import com.lorrenia.framework.utils.extensions.parseUri

object DeepLinkHandler {

    // 保存深度链接中的 promotion_id
    var promotionId: String? = null

    /**
     *  Open app url in app, or open web page
     */
    fun openUrlIfNetworkAvailable(context: Context?, s: String?): Boolean {
        return if (ActivityUtils.isValid(context)) openUrl(context!!, s) else false
    }

    /**
     *  Open app url in app, or open web page
     */
    fun openUrl(context: Context, s: String?, integer: Int? = null): Boolean {
        if (s.isNullOrEmpty()) {
            return false
        }
        val uri = parseUri(s)
        if (uri != null) {
            if ("true" == uri.getQueryParam("outer")) {
                if (s.startsWith("sm://webview?")) {
                    val s1 = uri.getQueryParam("key_url") ?: ""
                    return if (!TextUtils.isEmpty(s1) && isSupportedUrl(s1)) startViewIntent(context, s1) else false
                }
            }
            var c = openRouterUrl(context, s, integer)
            // This fallback runs only when routing failed and the raw string starts with "http",
            // which also matches https; new=false picks the in-app web activity, and any other
            // value or none opens the web page.
            if (!c && s.startsWith("http")) {
                val uri2 = parseUri(s) ?: return false
                if ("false" == uri2.getQueryParam("new")) {
                    AppRouter.openWebActivity(context, s)
                } else {
                    AppRouter.openWebPage(context, s)
                }
                c = true
            }
            return c
        }
        return false
    }

    /**
     *  Open app url in app
     */
    fun openRouterUrl(context: Context, s: String?, integer: Int? = null): Boolean {
        if (s.isNullOrEmpty()) return false
        val result = AppRouter.openRoute(context, normalizeUrl(s), integer, null)
        // The promotion id is read from the raw string rather than the normalized one, so
        // stripping the link host does not affect it.
        if (result) savePromotionId(s)
        return result
    }

    /**
     *  Open app url in app
     */
    fun openUrlWithParams(context: Context, s: String?, integer: Int?, map: Map<String, String>?): Boolean {
        if (s.isNullOrEmpty()) return false
        val result = AppRouter.openRoute(context, normalizeUrl(s), integer, map)
        if (result) savePromotionId(s)
        return result
    }

    private fun savePromotionId(s: String) {
        val promotionId = parseUri(s)?.getQueryParam("promotion_id")
        if (!promotionId.isNullOrEmpty()) {
            this.promotionId = promotionId
        }
    }

    fun isSupportedUrl(url: String): Boolean {
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return false
        }
        return isSupportedScheme(uri)
    }

    fun isSupportedScheme(uri: Uri?): Boolean {
        // A null uri or scheme is not in the list, so it yields false, and the comparison is
        // case-sensitive.
        return listOf("sm", "http", "https", "quasato").contains(uri?.scheme)
    }

    fun startViewIntent(context: Context, url: String): Boolean {
        if (!TextUtils.isEmpty(url)) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent("android.intent.action.VIEW", uri)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // without it the start fails and this method returns false.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun normalizeUrl(s: String): String {
        val uri = parseUri(s)
        if (uri != null) {
            val host = uri.host
            AppLog.info("host = $host")
            if (!host.isNullOrEmpty() && host.contains("m-link.songapp.example")) {
                return s.replace("m-link.songapp.example/", "")
            }
        } else {
            return ""
        }
        return s
    }
}
