/*
 * Decides which of a fixed set of language codes the device can display, and switches the app to
 * one of them. isLanguageSupported checks a code against preferLanguages, tests its rendering
 * through ResourceUtils.compareTextRendering, and caches the answer so each code is tested only
 * once. parseLocale turns a code such as "pt-BR" into a Locale, filling a missing region from
 * getDefaultCountry. applyLanguage acts only while no content language is stored: it saves the
 * code and its display name, logs the outcome, and passes the parsed locale to AppRouter.
 */
package com.lorrenia.common.utils

import com.lorrenia.framework.App
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object AppLanguageManager {
    // Punjabi sample texts used to check whether the device renders Punjabi
    private val punJabiNameA = "\u0a15\u0a3f\u0a30\u0a2a\u0a3e\u0a15\u0a30\u0a15\u0a47\u0a06\u0a2a\u0a23\u0a3e\u0a2b\u0a4b\u0a28\u0a28\u0a70\u0a2c\u0a30\u0a26\u0a30\u0a1c\u0a3c\u0a15\u0a30\u0a4b"
    private val punJabiNameB = "\u0a2b\u0a4b\u0a28\u0a28\u0a70\u0a2c\u0a30\u0a28\u0a42\u0a70\u0a38\u0a3e\u0a08\u0a28\u0a05\u0a71\u0a2a\u0a15\u0a40\u0a24\u0a3e\u0a17\u0a3f\u0a06\u0a39\u0a48\u0a24\u0a41\u0a38\u0a40\u0a02"

    // Supported language codes mapped to their display names
    private val preferLanguages: Map<String, String> by lazy {
        mapOf(
            "en" to "English", "ar" to "\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629", "id" to "Bahasa Indonesia",
            "fr" to "Français", "es" to "Español", "ja" to "日本語", "ko" to "한국어",
            "ms" to "Bahasa Melayu", "vi" to "Tiếng Việt", "de" to "Deutsch",
            "pt-BR" to "Português", "da" to "Dansk", "zh-TW" to "繁體中文", "zh-CN" to "简体中文",
            "it" to "Italiano", "th" to "ภาษาไทย", "hi-IN" to "हिन्दी", "te-IN" to "తెలుగు",
            "ta-IN" to "தமிழ்", "bn-IN" to "বাংলা", "kn-IN" to "ಕನ್ನಡ", "ml-IN" to "മലയാളം",
            "mr-IN" to "मराठी", "pa-IN" to "ਪੰਜਾਬੀ", "gu-IN" to "ગુજરાતી", "as-IN" to "\u0985\u09b8\u09ae\u09c0\u09df\u09be",
            "or-IN" to "\u0b13\u0b21\u0b3c\u0b3f\u0b06", "bho-IN" to "भोजपूरी", "hry-IN" to "हरियाणवी", "raj-IN" to "राजस्थानी",
            "ur-PK" to "اردو", "pa-PK" to "\u067e\u0646\u062c\u0627\u0628\u06cc", "tl-PH" to "Tagalog", "ru-RU" to "русский язык",
            "my-MM" to "ဗမာ"
        )
    }

    /**
     * Cache of rendering results keyed by language code, shared across threads; it holds false for
     * codes missing from preferLanguages too, and the shown code never removes entries.
     */
    private val deviceSupportPreferLanguages: ConcurrentHashMap<String, Boolean> by lazy {
        ConcurrentHashMap()
    }

    fun isLanguageSupported(languageCode: String): Boolean {
        // containsKey followed by get is enough here because ConcurrentHashMap cannot hold null
        // values and entries are never removed, so the !! cannot fail.
        if (deviceSupportPreferLanguages.containsKey(languageCode)) {
            return deviceSupportPreferLanguages[languageCode]!!
        }
        val languageName = preferLanguages[languageCode]
        if (languageName != null) {
            // The result is whatever compareTextRendering reports for the pair; the rendering test
            // runs only on the first call for each code.
            val isSupport = when (languageCode) {
                // Punjabi is checked with its own sample texts
                "pa-IN" -> isPunjabiSupported()
                // Others: the name told apart from as many characters that no font draws (U+0378)
                else -> ResourceUtils.compareTextRendering(languageName, "\u0378".repeat(languageName.length))
            }
            deviceSupportPreferLanguages[languageCode] = isSupport
            return isSupport
        }
        // Unknown codes are cached as false, matching what this call returns, so a repeat call for
        // the same code also returns false.
        deviceSupportPreferLanguages[languageCode] = false
        return false
    }

    fun isPunjabiSupported(): Boolean {
        // Renders the two Punjabi sample texts against each other rather than against placeholder
        // characters.
        return ResourceUtils.compareTextRendering(punJabiNameA, punJabiNameB)
    }

    /**
     * The part before the first hyphen is the language and the rest is the region: "pt-BR" gives
     * ("pt", "BR"), "a-b-c" gives ("a", "b-c"), and "ja" gives ("ja", "") before the region is
     * filled in.
     */
    fun parseLocale(code: String): Locale {
        val language = code.substringBefore("-", code)
        var localeCode = code.substringAfter("-", "")
        // This also covers a trailing hyphen: for "en-", the region "" becomes "US".
        if (localeCode.isEmpty()) {
            // No region in the code: use the default country of the language
            localeCode = getDefaultCountry(language)
        }
        // getDefaultCountry never returns an empty string, so only an empty language falls back to
        // the device locale, for example "" or "-BR".
        return if (language.isNotEmpty() && localeCode.isNotEmpty()) {
            Locale(language, localeCode)
        } else {
            Locale.getDefault()
        }
    }

    /**
     * Any language not listed maps to "IN", so the explicit Indian list gives the same result as
     * the else branch; bare "zh" maps to "TW" and bare "es" to "AR".
     */
    private fun getDefaultCountry(language: String): String {
        return when (language) {
            "ar" -> "SA"
            "da" -> "DK"
            "de" -> "DE"
            "en" -> "US"
            "es" -> "AR"
            "fr" -> "FR"
            "in", "id" -> "ID"
            "it" -> "IT"
            "ja" -> "JP"
            "ko" -> "KR"
            "ms" -> "MY"
            "my" -> "MM"
            "pt" -> "BR"
            "ru" -> "RU"
            "th" -> "TH"
            "tl" -> "PH"
            "vi" -> "VN"
            "zh" -> "TW"
            "as", "bn", "gu", "hi", "kn", "ml", "mr", "or", "pa", "ta", "te", "ur", "bho", "hry", "raj" -> "IN"
            else -> "IN"
        }
    }

    /**
     * Returns true only for a non-empty code that is a key of preferLanguages while no content
     * language is saved; it checks membership only and does not call isLanguageSupported.
     */
    fun applyLanguage(code: String?, resetApp: Boolean = true): Boolean {
        if (code?.isNotEmpty() == true) {
            val contentCode = AppPreferences2.contentLanguageCode
            // Once a content language is stored, later calls change nothing and only log
            // "already_have_content_language".
            if (contentCode.isEmpty()) {
                if (preferLanguages.keys.contains(code)) {
                    // The code and display name are saved before the locale is applied, so they
                    // are stored even if the router call does not return.
                    AppPreferences2.contentLanguageCode = code
                    AppPreferences2.settingContentLanguageShowName = preferLanguages[code] ?: ""
                    EventLogger.getInstance().log(
                        "nux_language_apply_defer",
                        CollectionUtils2.newMapOf<String>(
                            "result", "success",
                            "code", code
                        )
                    )
                    val locale = parseLocale(code)
                    // resetApp picks setLanguageResetApp (the default) over setAppLanguage.
                    if (resetApp) {
                        AppRouter.setLanguageResetApp(App.INSTANCE, locale)
                    } else {
                        AppRouter.setAppLanguage(App.INSTANCE, locale)
                    }
                    return true
                } else {
                    EventLogger.getInstance().log(
                        "nux_language_apply_defer",
                        CollectionUtils2.newMapOf<String>(
                            "result", "not_support",
                            "code", code
                        )
                    )
                }
            } else {
                EventLogger.getInstance().log(
                    "nux_language_apply_defer",
                    CollectionUtils2.newMapOf<String>(
                        "result", "already_have_content_language",
                        "code", code
                    )
                )
            }
        }
        // Reached for null or empty codes, which log nothing, and after either failure log.
        return false
    }

}
