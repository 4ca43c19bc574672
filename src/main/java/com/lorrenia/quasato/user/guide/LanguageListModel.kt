/*
 * Gson reply of the content language request; SupportedLanguageFilter copies supportMultiple into
 * AppPreferences2.
 */
package com.lorrenia.quasato.user.guide

import com.google.gson.annotations.SerializedName

class LanguageListModel {
    @JvmField
    @SerializedName("support_multiple")
    var supportMultiple: Boolean = false

    @JvmField
    @SerializedName("language_list")
    var languageList: List<LanguageItem>? = null
}
