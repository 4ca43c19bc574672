/*
 * Gson maps the language_list, support_multiple and language_code_diy keys onto these fields, and
 * an absent key keeps the declared default, such as "en".
 */
package com.lorrenia.quasato.general.language

import com.google.gson.annotations.SerializedName

/**
 * @Description 语言配置文件
 */
class LanguageConfig {
    @SerializedName("language_list")
    @JvmField
    var languageList: List<LanguageItem>? = null

    @SerializedName("support_multiple")
    @JvmField
    var supportMultiple: Boolean = false

    @SerializedName("language_code_diy")
    @JvmField
    var languageCodeDiy: String? = "en"
}
