/*
 * Request body for setCountryCode; Gson writes the code under country_code_diy.
 */
package com.lorrenia.quasato.country

import com.google.gson.annotations.SerializedName

class CustomCountryCode(
    @SerializedName("country_code_diy")
    @JvmField
    var code: String? = ""
)
