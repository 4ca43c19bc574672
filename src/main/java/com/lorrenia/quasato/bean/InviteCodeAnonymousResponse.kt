/*
 * Gson model with a currency amount and symbol, both kept as strings, plus a nullable list of
 * InviteCodeHistory entries.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class InviteCodeAnonymousResponse(
        @SerializedName("currency_num")
        var currencyNum: String?,
        @SerializedName("currency_symbol")
        var currencySymbol: String?,
        @SerializedName("histories")
        var histories: ArrayList<InviteCodeHistory>?)
