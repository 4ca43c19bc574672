/*
 * Turns a content-language code into a name to show the user. A Locale is built from the code, and
 * the system locale is reduced to a key that is matched against SUPPORTED_LANGUAGES. If the key is
 * supported, the name is written in the system language; otherwise it is written in English.
 * Regional codes skip Locale naming and return AppProxy's content language. An empty result
 * becomes "English", and JvmName lets Java call this as LanguageUtils.getDisplayName.
 */
@file:JvmName("LanguageUtils")

package com.lorrenia.framework.utils

import android.text.TextUtils
import com.lorrenia.framework.app.AppProxy
import java.util.Locale

/**
 * Entries are matched against the system locale key: a bare language, or language-region only for
 * zh and pt.
 */
private val SUPPORTED_LANGUAGES = arrayListOf("en", "ar", "id", "fr", "es", "ja", "ko",
        "ms", "vi", "de", "pt-BR", "da", "zh-Hant", "it", "th", "hi", "te", "ta", "bn", "kn", "ml", "mr")

private val REGIONAL_LANGUAGES = arrayListOf("pa-IN", "bh-IN", "as-IN", "wed-IN", "gu-IN", "raj-IN", "or-IN")

/**
 * 返回语言代码 lanCode 对应的语言显示名称：
 * 系统语言在 SUPPORTED_LANGUAGES 中时用系统语言显示，否则用英文显示；
 * REGIONAL_LANGUAGES 中的语种直接返回当前内容语言；结果为空时返回 English
 */
fun getDisplayName(lanCode: String): String {
    val defLocale = Locale.getDefault()
    // For codes outside both special cases, lanCode needs at least two characters, otherwise
    // substring throws.
    val diyLocale: Locale = when {
        // zh-CN 按英语处理
        TextUtils.equals(lanCode, "zh-CN") -> Locale.ENGLISH
        REGIONAL_LANGUAGES.contains(lanCode) -> Locale(lanCode)
        else -> Locale(lanCode.substring(0, 2))// 只取前两位
    }
    // 如果国家是台湾或者香港，使用zh-Hant
    var localeKey = "${defLocale.language}-${defLocale.country}"
    if (localeKey == "zh-TW" || localeKey == "zh-HK") {
        localeKey = "zh-Hant"
    }
    // 除中文和葡萄牙语外只保留语言部分
    if (!localeKey.startsWith("zh") && !localeKey.startsWith("pt")) {
        // For example, en-US becomes "en" and pt-BR stays "pt-BR". zh-CN stays "zh-CN", which is
        // not in the list, so names come out in English; zh-TW was already turned into the
        // supported "zh-Hant".
        localeKey = defLocale.language
    }

    var displayLanguage = if (SUPPORTED_LANGUAGES.contains(localeKey)) {
        //系统Locale支持
        if (REGIONAL_LANGUAGES.contains(lanCode)) {
            //旁遮普语等这些特殊语种直接返回当前内容语言
            AppProxy.getContentLanguage()
        } else {
            // For example, lanCode "fr" on a ja-JP system gives French named in Japanese.
            diyLocale.getDisplayLanguage(defLocale)
        }
    } else {
        //系统Locale不支持
        if (REGIONAL_LANGUAGES.contains(lanCode)) {
            AppProxy.getContentLanguage()
        } else {
            // For example, lanCode "fr" on an unsupported system language gives "French".
            diyLocale.getDisplayLanguage(Locale.ENGLISH)
        }
    }

    if (TextUtils.isEmpty(displayLanguage)) {
        displayLanguage = "English"
    }

    return displayLanguage
}
