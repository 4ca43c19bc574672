/*
 * Gson model of the country response, holding the local code, the custom code and whether the
 * country may be changed. Keys missing from the JSON keep these defaults.
 */
package com.lorrenia.quasato.country

import com.google.gson.annotations.SerializedName

class CountryInfo {
    @SerializedName("country_code_local")
    @JvmField
    var localCode: String? = ""
    @SerializedName("country_code_diy")
    @JvmField
    var diyCode: String = ""
    @SerializedName("can_change_country")
    @JvmField
    var canChangeCountry: Boolean = true
}
