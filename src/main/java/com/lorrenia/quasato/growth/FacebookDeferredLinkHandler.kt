/*
 * Unpacks deferred deep links into AppPreferences2 so that later screens can act on the install's
 * ad context. Each handler first checks the Uri host and returns false for any other host, so
 * callers can try the handlers in turn. On a match it copies whichever query parameters are
 * present and returns true unless reading them throws. The two properties expose the stored first
 * main tab and moment sub-tab that applyFirstStartTab writes.
 */
package com.lorrenia.quasato.growth

import android.net.Uri
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog

object FacebookDeferredLinkHandler {


    @JvmStatic
    var firstStartTab: String?
        get() = AppPreferences2.getAdFirstStartMainTab2().takeUnless {
            it.isEmpty()
        }
        set(value) {
            if (value.isNullOrEmpty()) AppPreferences2.setAdFirstStartMainTab("") else AppPreferences2.setAdFirstStartMainTab(value)
        }

    /**
     * 2 热门
     * 3 附近
     */
    @JvmStatic
    var startTabPosition: Int
        get() = AppPreferences2.getAdFirstStartMomentTabId2()
        set(value) {
            AppPreferences2.setAdFirstStartMomentTabId(value)
        }

    @JvmStatic
    fun handleFacebookContentLink(targetUri: Uri): Boolean {
        if ("facebook_content_deferred_link" == targetUri.host) {
            try {
                // Only "1" and "0" change the guide flag; any other value, or no value at all,
                // leaves the earlier setting untouched.
                targetUri.getQueryParameter("show_guide")?.let {
                    when (it) {
                        "1" -> AppPreferences2.setAdShowGuide(true)
                        "0" -> AppPreferences2.setAdShowGuide(false)
                    }
                }
                targetUri.getQueryParameter("ad_type")?.let {
                    AppPreferences2.setAdContentType(it)
                }
                targetUri.getQueryParameter("language_code")?.let {
                    AppPreferences2.setPreferContentLanguage(it)
                }
                targetUri.getQueryParameter("sm_id")?.let {
                    AppPreferences2.setAdContentId(it)
                }
                targetUri.getQueryParameter("song_id")?.let {
                    AppPreferences2.setAdSongId(it)
                }
                targetUri.getQueryParameter("uid")?.let {
                    AppPreferences2.setAdNearbyRecommendUserId(it)
                }
                targetUri.getQueryParameter("first_start_tab")?.let {
                    applyFirstStartTab(it)
                }
                return true
            } catch (e: Exception) {
                AppLog.error("get content deferred link params error", e)
            }
        }
        return false
    }

    private fun applyFirstStartTab(it: String) {
        // Translates the link's tab name into a main tab and, for moments, a sub-tab id:
        // moment_nearby stores "moment" and 3. Unknown names store nothing, and sing or party
        // leave any earlier sub-tab id in place.
        when (it) {
            "sing" -> {
                AppPreferences2.setAdFirstStartMainTab("sing")
            }
            "moment_popular" -> {
                AppPreferences2.setAdFirstStartMainTab("moment")
                AppPreferences2.setAdFirstStartMomentTabId(2)
            }
            "moment_nearby" -> {
                AppPreferences2.setAdFirstStartMainTab("moment")
                AppPreferences2.setAdFirstStartMomentTabId(3)
            }
            "party" -> {
                AppPreferences2.setAdFirstStartMainTab("party")
            }
            else -> {}
        }
    }


    @JvmStatic
    fun handleFacebookVideoLink(targetUri: Uri): Boolean {
        if ("facebook_nutw_deferred_link" == targetUri.host) {
            try {
                // Set before any parameter is read, so it stays true even when parsing fails
                // later.
                AppPreferences2.setIsFromFaceBook(true)
                targetUri.getQueryParameter("show_guide")?.let {
                    when (it) {
                        "1" -> AppPreferences2.setAdShowGuide(true)
                        "0" -> AppPreferences2.setAdShowGuide(false)
                    }
                }
                targetUri.getQueryParameter("sm_id")?.let {
                    AppPreferences2.setAdContentId(it)
                }
                return true
            } catch (e: Exception) {
                AppLog.error("get video deferred link params error", e)
            }
        }
        return false

    }
}
