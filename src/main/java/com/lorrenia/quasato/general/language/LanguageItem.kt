package com.lorrenia.quasato.general.language

import com.google.gson.annotations.SerializedName

/**
 * @Description 语言配置
 */
class LanguageItem(@SerializedName("name")
                   @JvmField
                   var name: String? = "",
                   @SerializedName("code")
                   @JvmField
                   var code: String? = "",
                   @SerializedName("english_name")
                   @JvmField
                   var englishName: String? = "",
                   @SerializedName("default_selected")
                   @JvmField
                   var defaultSelected: Boolean = false,
                   var isSelected: Boolean = false,
                   var extra: Boolean = true)
