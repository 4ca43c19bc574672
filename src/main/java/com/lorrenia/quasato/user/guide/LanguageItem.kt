/*
 * Gson model for one content language. Every field except isSelected is mapped from a JSON key,
 * while LanguageGuidePresenter sets isSelected from defaultSelected when multiple selection is on.
 */
package com.lorrenia.quasato.user.guide

import com.google.gson.annotations.SerializedName

class LanguageItem(
        @JvmField
        @SerializedName("name")
        var name: String? = "",
        @JvmField
        @SerializedName("english_name")
        var englishName: String? = "",
        @JvmField
        @SerializedName("code")
        var code: String? = "",
        @JvmField
        @SerializedName("img")
        var img: String? = null,
        @JvmField
        @SerializedName("img_back")
        var imgBack: String? = null,
        @JvmField
        @SerializedName("default_selected")
        var defaultSelected: Boolean? = null,
        var isSelected: Boolean = false
)
