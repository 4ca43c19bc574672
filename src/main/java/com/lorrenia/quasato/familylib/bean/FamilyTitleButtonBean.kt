/*
 * Holds a deeplink and a background string for a title button, both null when the JSON omits them.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTitleButtonBean {
    @SerializedName("deeplink")
    var deeplink: String? = null
    @SerializedName("background")
    var background: String? = null
}
