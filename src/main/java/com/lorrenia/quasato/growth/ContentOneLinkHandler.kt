/*
 * Routes an incoming link string to content-language preferences. handleContentOneLink first lets
 * parseContentOneLink check whether the link's host is appsflyer_content_onelink_link and, if so,
 * store its language_code and song_id. Only then does it try to apply the stored one-link language
 * at once, and it skips that step if the NUX language screen has already been reached. Any other
 * link falls back to SmLinks.parseContentLanguage and only records a preferred content language.
 */
package com.lorrenia.quasato.growth

import android.net.Uri
import com.lorrenia.common.utils.AppLanguageManager
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.SmLinks

object ContentOneLinkHandler {
    @JvmStatic
    fun handleContentOneLink(link: String) {
        val parseContentOneLink = parseContentOneLink(link)
        if (parseContentOneLink) {
            AppLog.debug("handleContentOneLinkLink")
            if (!AppPreferences2.getHasJump2NuxLanguageActivity2()) {
                // Reads the stored preference rather than the value just parsed, so a link without
                // language_code reapplies whatever an earlier one-link saved.
                val success = AppLanguageManager.applyLanguage(AppPreferences2.getOneLinkPreferContentLanguage2(), false)
                if (success) {
                    AppLog.debug("setPreferLanguage success")
                    AppPreferences2.setNeedContentLanguageSet(false)
                } else {
                    AppLog.debug("not setPreferLanguage ")
                }
            } else {
                AppLog.debug("hasJump2NuxLanguageActivity")
            }
        }
        else{
            SmLinks.parseContentLanguage(link).let { contentLanguage->
                if (!contentLanguage.isNullOrEmpty()) {
                    AppPreferences2.setPreferContentLanguage(contentLanguage)
                    AppLog.debug("set preferContentLanguage: code = $contentLanguage")
                }
            }
        }
    }

    private fun parseContentOneLink(link: String): Boolean {
        try {
            val uri = Uri.parse(link)
            if ("appsflyer_content_onelink_link" == uri.host) {
                try {
                    uri.getQueryParameter("language_code")?.let {
                        AppPreferences2.setOneLinkPreferContentLanguage(it)
                    }
                    uri.getQueryParameter("song_id")?.let {
                        AppPreferences2.setAdSongId(it)
                    }
                    return true
                } catch (e: Exception) {
                    AppLog.error("parse content one link params error", e)
                }
            }
        } catch (e: Exception) {
            AppLog.error("parse content one link error", e)
        }
        return false
    }
}
